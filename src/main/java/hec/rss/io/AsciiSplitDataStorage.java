/*
 * Persists a set of DataObjects through the workspace's server file manager. An index file holds a
 * Hashtable of proxies keyed by LongContainer ids, and each object is serialized into its own
 * sibling file whose name comes from the index path, the proxy id and the proxy name. The
 * constructor resolves the index path from the workspace and opens or creates it. init() then
 * reads the proxy table once and sets nextId one past the largest stored id. storeObject and
 * addNewObject write an object's file at once but only mark the index modified, so save() must run
 * to persist the table. Each file's reads and writes synchronize on its Identifier, and backupData
 * copies the index and object files into a directory.
 */
package hec.rss.io;

import hec.clientapp.rmi.csinterface.RmiDataList;
import hec.io.AbstractDataStorage;
import hec.io.AsciiSplitFileNameFactory;
import hec.io.DataStorage;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.LongContainer;
import hec.model.DataObject;
import hec.model.DataObjectProxy;
import hec.model.DataStruct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.io.HecAsciiDeserializer;
import mil.army.usace.hec.rmi.io.HecAsciiSerializer;

import rma.util.RMAIO;

/**
 * DataStorage that keeps the list of proxies in one ASCII file and writes each
 * DataObject to its own file. The name of an object's file is built from the
 * proxy file name plus "_" + id + "_" + name, keeping the proxy file's extension.
 */
public final class AsciiSplitDataStorage extends AbstractDataStorage implements
    DataStorage {
  /**
   * Next id to hand out. init() sets it one past the largest proxy id, and allocateId() advances
   * it.
   */
  private long nextId = 0;
  /**
   * Proxy table keyed by LongContainer ids. save() serializes this whole table into the index
   * file, and init() deserializes it back in place.
   */
  private Hashtable proxies = new Hashtable();
  /**
   * Data list type passed to the constructor. readDataObject instantiates this class by reflection
   * for every object it reads, whatever className the caller passes.
   */
  private String className = "";
  /**
   * Reusable key whose value is overwritten before each get or remove. storeObject and
   * addNewObject build fresh keys instead, because the key instance they use is kept inside the
   * table.
   */
  private LongContainer lookupKey = new LongContainer();
  /**
   * Index file path. It stays null when the constructor returns early, and then getProxyFileName
   * returns "".
   */
  private String filePath = null;
  /**
   * Identifier of the index file. When it is null, init() and save() report failure.
   */
  private Identifier identifier = null;
  /**
   * Once true, init() returns at once without rereading the file.
   */
  private boolean initialized = false;
  /**
   * True while the proxy table has changes that save() has not yet written.
   */
  private boolean modified = false;
  protected RmiDataList dataList = null;
  /**
   * Monitor that guards the read-and-advance of nextId in allocateId.
   */
  private Object idLock = new Object();

  /**
   * Constructor for class
   *
   * @param list The DataList this data storage is to be associated with.
   * @param type The type of DataList. 
   */
  public AsciiSplitDataStorage(RmiDataList list, String type) {
    // Assigned first because openOrCreateFile reaches the file manager through dataList's
    // workspace.
    dataList = list;
    String selectedfilename = AsciiSplitFileNameFactory.getFileNameforClass(type);
    // If no file name is found, or the workspace path fails below, the constructor returns with
    // filePath, className and identifier unset, and init() then returns false.
    if (selectedfilename == null) {
      System.out.println("AsciiSplitDataStorage.<init>: failed to get filename for " + type);
      return;
    }
    String relPath = null;
    try {
      // get fully qualified path to selected file
      relPath = list.getWorkspace().getWorkspacePath() + "/" + selectedfilename;
    } catch (Exception e) {
      System.out.println("AsciiSplitDataStorage.<init>:failed to get workspace path " + e);
      return;
    }
    // Only reached when both lookups succeed. The path is the workspace path + "/" + the file
    // name, so "/ws" and "list.dat" give "/ws/list.dat", and every object file name is derived
    // from it.
    filePath = relPath;
    
    //store data list type
    className = type;

    // get the identifier
    identifier = new Identifier(relPath);

    // try to open it on the server.
    identifier = openOrCreateFile(identifier); 
  }
  
  /**
   * Opens the file, or creates it if it does not already exist.
   * @param id   The Identifier for this file.
   * @return The Identifier for the file. This is different from the passed
   *         one if there was a name collision.
   */
  private Identifier openOrCreateFile(Identifier id) {
    // Stays null on any failure, so callers get null when no file manager is available or the
    // remote call throws.
    Identifier openedId = null;
    // open file on server
    RmiFileManager fm = null;
    try {
      fm = dataList.getWorkspace().getFileManager();
    } catch (Exception e) {
      System.out.println("AsciiSplitDataStorage.getFileForId: failed to get FileManager " + e);
      return null;
    }
    if (fm != null) {
      // open or create the file
      try {
        // Opens the file first and calls newFile only when openFile returns null. Both calls pass
        // the "UNLOCKED" mode.
        openedId = fm.openFile("UNLOCKED", id);
        if (openedId == null) {
          openedId = fm.newFile("UNLOCKED", id);
        }
      } catch (RemoteException e) {
        System.out.println("AsciiSplitDataStorage.getFileForId: error opening file " +  e);
        return null;
      }
    } else {
      // With a null file manager, only a message is printed and null is returned.
      System.out.println("AsciiSplitDataStorage.getFileForId: null FileManager");
    }
    return openedId;
  }

  /**
   * Sets this object as being initialized.
   *
   * @param initialized true if it is initialized, otherwise false.
   */
  public final void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  //-------------------------------------------------------------------
  // DataStorage methods
  //-------------------------------------------------------------------

  /**
   * Initializes this object by reading the file.
   * @return whether or not the init was successful
   */
  @Override
  public final boolean init() {
    // A failed init leaves initialized false, so a later call tries again.
    if (initialized) {
      return initialized;
    }

    if (identifier == null) {
      System.out.println("AsciiSplitDataStorage.init: Error no id. can't init");
      return false;
    }
    
    BufferedReader br = null;
    // Holding the index Identifier's monitor serializes this with save() on the same Identifier.
    // Every return inside the block calls notifyAll first, waking threads waiting on it.
    synchronized(identifier) {
    	HecFile file = identifier.getFile();
    	System.out.println("opening " + file.getPath());
    	boolean bRet = false;
    	// An unreadable index file is treated as new, and save() is attempted instead. save()
    	// returns true without writing when nothing is modified, and this path never sets
    	// initialized.
    	if (file.canRead()) {
      		try {
	        	br = file.getBufferedReader();
	        	// read in the list of proxies.
	        	HecAsciiDeserializer posy = new HecAsciiDeserializer(br);
	        	// deserializeObject fills the existing proxies table in place. Its result later
	        	// becomes both the return value and the initialized flag.
	        	bRet = posy.deserializeObject(proxies);
	        	br.close();
      		} catch (FileNotFoundException e) {
      			// no file to read, so create it by saving
      			System.out.println("AsciiSplitDataStorage.init: file not found " + file.getPath() + " creating");
	      		// A missing file is handled like the unreadable case: save()'s result is returned
	      		// and initialized is left unchanged.
	      		bRet = save();
        		// notify all waiting threads
        		identifier.notifyAll();      			
	    		return bRet;
	    	} catch (IOException e) {
	    		// bRet is false here unless deserialization had already succeeded and only close()
	    		// failed.
	    		System.out.println("AsciiSplitDataStorage.init: Exception deserializing: " + e.getMessage());
	    		closeQuietly(br);
	    		// notify all waiting threads
	    		identifier.notifyAll();
	    		return bRet;
    		}
    	 } else {  // initialize it.
	      if (nextId < 1) {
	        nextId = 1;
	      }
	      bRet = save();
	      // notify all waiting threads
	      identifier.notifyAll();
      	  return bRet;
    	}

    	// Find the max id #
    	for (Enumeration data = proxies.elements(); data.hasMoreElements();) {
    		DataObjectProxy proxy = (DataObjectProxy)data.nextElement();
    		// Keeps the largest id seen. With ids 3, 7 and 5, nextId ends at 7 and the increment
    		// below makes it 8, so allocateId never hands out a stored id. An empty table yields
    		// 1.
    		if (proxy.id > nextId) {
    			nextId = proxy.id;
    		}
    	}
    	// increment next id value to get to next one
    	nextId++;

    
    	// file is initialized
    	initialized = bRet;
    	// notify all waiting threads
    	identifier.notifyAll();
    
    	// initialized follows deserializeObject's result, so a failed parse leaves the storage
    	// uninitialized, and the next init() reads the file again.
    	return bRet;
    } // end synchronized
  }

  /**
   * Generic handler for execution of a native method on the server. Not yet implemented.
   *
   * @param obj  Not used here.
   */
  public final Object callNativeMethod(Object obj) {
    return null;
  }

  /**
   * Closes the given stream, ignoring any error.
   * @param c the stream to close, may be null.
   */
  private static void closeQuietly(Closeable c) {
    if (c == null) {
      return;
    }
    try {
      c.close();
    } catch (IOException e) {
      // ignored
    }
  }

  /**
   * Loads and returns the object with the given name and className.
   * Note: Loads and deserializes the file each time.
   *
   * @param name the name of the object being requested.
   * @param className the className of the object being requested.
   * @return the object with given name, or null if not found.
   */
  public final Object loadObject(String name, String className) {
    Object obj = null;
    DataObjectProxy proxy = null;
    DataObjectProxy childI = null;
    // Linear scan that needs both name and className to match. When several proxies match, the
    // first in Hashtable enumeration order wins.
    Enumeration objects = proxies.elements();
    while (objects.hasMoreElements()) {
      childI = (DataObjectProxy)objects.nextElement();
      if (childI.name.equals(name) && childI.className.equals(className)) {
        proxy = childI;
        break;
      }
    }
    if (proxy == null) {
      return null; // object not found
    }
    // The object is read from its own file on every call; nothing is cached.
    obj = readDataObject(proxy);

    return obj;
  }

  /**
   * Loads and returns the object with given id and className.
   * Note: Loads and deserializes the file each time.
   *
   * @param id the id of the object being requested.
   * @param className the className of the object being requested.
   * @return the object with given id, or null if not found.
   */
  public final Object loadObject(long id, String className) {
    // Overwrites the shared lookupKey so that Hashtable.get finds the proxy stored under an equal
    // key. className is not used here. An unknown id gives a null proxy, and readDataObject
    // returns null for it.
    DataObjectProxy proxy;
    synchronized (lookupKey) {
      lookupKey._value = id;
      proxy = (DataObjectProxy)proxies.get(lookupKey);
    }
    return readDataObject(proxy);
  }

  /**
   * Reads the DataObject for the given proxy from its file.
   * @param proxy DataObject to read.
   * @return the object in the file.
   */
  private Object readDataObject(DataObjectProxy proxy) {
    if (proxy == null) {
      return null;
    }
    
    // The path is rebuilt from the proxy's current id and name, so it must match the name that was
    // in the proxy when the object was last written.
    Object obj = null;
    // get the file name for the dataObject
    String fname = getProxyFileName(proxy);

    // get the identifier and open/create the file
    Identifier id = openOrCreateFile(new Identifier(fname));
    if (id == null) {
      return null;
    }

    // openOrCreateFile creates an empty file when none exists. The Identifier it returns serves as
    // the monitor for this file's reads.
    synchronized(id) {
    	HecFile file = id.getFile();
    	System.out.println("opening " + file.getPath());
    	if (file.canRead()) {
      		BufferedReader br = null;
      		try {
        		br = file.getBufferedReader();
        		HecAsciiDeserializer posy = new HecAsciiDeserializer(br);
        		// The instance comes from the className field via its no-argument constructor.
        		// deserializeObject then fills its fields from the file.
        		obj = Class.forName(className).newInstance();
        		boolean bRet = posy.deserializeObject(obj);
        		// A false result drops the partly filled instance, so the caller sees null.
        		if (!bRet) {
        			obj = null;
        		}
        		br.close();
      		} catch (FileNotFoundException e) {
      			System.out.println("AsciiSplitDataStorage.loadObject: file not found " + file.getPath() + " creating");
      			return null;
    		} catch (IOException e) {
    			System.out.println("AsciiSplitDataStorage.loadObject: Exception deserializing: " +
              e.getMessage());
    			return null;
    		} catch (Exception e) {
    			System.out.println("AsciiSplitDataStorage.loadObject: Exception class instantiation: " +
              e.getMessage());
    			return null;
    		} finally {
    			closeQuietly(br);
    		}
    		
    		// notify all waiting threads
	    	id.notifyAll();
    
    	} else { // couldn't read it
      		// An unreadable file returns null.
      		System.out.println("AsciiSplitDataStorage.loadObject: can't read file " + file.getPath());
      		return null;
    	}
	    return obj;
    } // end synchronized
  }

  /**
   *  returns the filename for the proxy or "" if can't make one.
   *  @param proxy the proxy to be stored or loaded
   *  @return the filename
   */
  public final String getProxyFileName(DataObjectProxy proxy) {
    if ((filePath == null) || (proxy == null)) {
      return "";
    }
    String extFileName = "";

    // Splits the index path at its last '/' and last '.'; the path must contain a '.'. Example:
    // "/ws/list.dat" with id 12 and name "R1" gives the prefix "/ws/", the base "list" and then
    // "list_12_R1.dat". RMAIO.userNameToFileName may adjust that before the prefix is added back.
    // With no '/', the prefix is empty.
    int ind = filePath.lastIndexOf("/");
    extFileName = filePath.substring(0, ind + 1); // have the '/'

    String str = filePath.substring(ind + 1, filePath.lastIndexOf('.'));
    str += "_" + Long.toString(proxy.id) + "_" + proxy.name;
    str += filePath.substring(filePath.lastIndexOf('.'));

    // check name
    String accepted = RMAIO.userNameToFileName(str);

    extFileName += accepted;

    return extFileName;
  }

  /**
   * Stores the given object into the cached DataStorage and writes the
   * object's own file. The proxy list is only marked as modified; it is
   * written by save().
   *
   * @param obj the object to be stored.
   * @return true if there is no problem storing the object.
   */
  @Override
  public final boolean storeObject(Object obj) {
    if (!(obj instanceof DataObject)) {
      return false;
    }
    DataObject data = (DataObject)obj;
    // see if we need to create proxy or add name
    LongContainer lc = new LongContainer(data.getId());
    DataObjectProxy proxy = (DataObjectProxy)proxies.get(lc);
    // A new proxy gets only its id here, unlike addNewObject, which builds the proxy from the
    // whole object.
    if (proxy == null) { // no proxy
      proxy = new DataObjectProxy();
      proxy.id = data.getId();
      proxies.put(lc, proxy);
    }
    // add/update name.
    proxy.name = data.getName();
    // The name is refreshed on every store. Since file names include it, a renamed object is
    // written to a new file and the old file stays where it is.
    setModified(true);

    // get extFilename
    String filename = getProxyFileName(proxy);
    // storeObject returns false when writeDataObject reports a failure. The index is written only
    // by a later save().
    if (!writeDataObject(data, filename)) {
      return false;
    }

    return true;
  }

  /**
   * Sets the Identifier holding the path to the file, opening or creating
   * the file on the server if the Identifier has no file yet.
   * @param id the Identifier holding the path to the file.
   */
  public final void setIdentifier(Identifier id) {
    this.identifier = id;
    // The server is asked to open or create the file only when the Identifier has no file yet. The
    // Identifier returned by openOrCreateFile is not stored.
    if (identifier.getFile() == null) {  // check if already initialized
      // set the File in the identifier and create it on the server
      openOrCreateFile(identifier);      // if the file doesn't already exist.
    } 
    
  }

  /**
   * Gets the Identifier holding the path to the file.
   * @retun the Identifier.
   */
  public final Identifier getIdentifier() {
    return identifier;
  }

  /**
   * Indicates if there is data that needs to be saved to file
   * @return true if data is to be saved.
   */
  public final boolean isModified() {
    return modified;
  }

  /**
   * Sets the modified flag to indicate a change in the data.
   * @param b the modified flag.
   */
  public final void setModified(boolean b) {
    modified = b;
  }

  /**
   * Adds a new DataObject to the DataStorage and returns it's id
   * @param obj DataObject to be stored. DataObject requires an id.
   * @return The id of the object that is stored.
   */
  public final long addNewObject(Object obj) {
    if (obj instanceof DataObject) {
      DataObject data = (DataObject)obj;
      // Ids below 1 count as unassigned. After init finds a largest id of 7, the first such object
      // gets 8.
      if (data.getId() < 1) {
        data.setId(allocateId());
      }
      LongContainer lc = new LongContainer(data.getId());
      // The proxy is built from the object itself and replaces any proxy already stored under the
      // same id.
      DataObjectProxy proxy = new DataObjectProxy(data);
      // put in cache
      proxies.put(lc, proxy);
      // The object's file is written at once, but the table reaches the index file only when
      // save() runs.
      String filename = getProxyFileName(proxy);
      writeDataObject(data, filename);
      setModified(true);
      
      return data.getId();
    }
    // add other object types here.
    System.out.println("AsciiSplitDataStorage.addNewObject: Error don't know how to deal with " +
                       String.valueOf(obj.getClass()));
    // -1 tells the caller the object was not a DataObject and nothing was stored.
    return -1;
  }

  /**
   * Gets a list of DataStructs of objects of the given className.
   * The getObjectList also works for ObjectStorage.
   *
   * @param className String name for the type of DataObject
   * @return list of DataStructs or null if an error occurs.
   */
  @Override
  public final Object[] getDataObjectIdList(String className) {
    try {
        // Only checks that the class can be loaded. An unknown name returns null instead of a
        // list.
        Class.forName(className);
    } catch (ClassNotFoundException e) {
        System.out.println("AsciiSplitDataStorage.getDataObjectIdList: can't find class " + className + " " + e);
        return null;
    }

    return getObjectList(className);
  }

  /**
   * Returns a list of DataStructs of objects of a given type in this DataStorage.
   * Only returns lines containing the input data type.
   * @param objectName containing String name for the type of DataObject, if NULL returns all objects
   * @return list of DataStructs or nullProxies.
   */
  public final DataStruct[] getObjectList(String objectName) {
      // Sized to all proxies rather than to the matches, so trailing slots stay null. With 5
      // proxies and 2 matches, slots 0 and 1 are filled and slots 2 to 4 are null, and callers
      // must skip the nulls.
      DataStruct[] list = new DataStruct[proxies.size()];

      // if no name passed return array length. list matches no items due to null returns.
      if (objectName == null) {
          return list;
      }

      int i = 0;
      for (Enumeration proxies_ = proxies.elements(); proxies_.hasMoreElements(); ) {
          DataObjectProxy p = (DataObjectProxy)proxies_.nextElement();
          if (objectName.equals(p.className)) {
              DataStruct struct = p.getData();
              // A proxy that holds a DataStruct contributes it; otherwise the proxy itself goes in
              // the slot. The migrator tells the two apart with instanceof.
              if (struct != null) {
                list[i++] = struct;
              } else {
                ((Object[]) list)[i++] = p;
              }
          }
      }
      return list;
  }

  /**
   * Saves the list of proxies to the file.
   * @return true if it was successful.
   */
  public final boolean save() {
    if (identifier == null) {
      System.out.println("AsciiSplitDataStorage.save: Error no identifier to save to");
      return false;
    }
    // An unmodified table is not written and still counts as success.
    if (!isModified()) {
      return true;
    }
    
    synchronized(identifier) {
    	HecFile file = identifier.getFile();
    	System.out.println("writing " + file.getPath());
    	BufferedWriter bw = null;
    	try {
      		bw = file.getBufferedWriter();
      		HecAsciiSerializer posy = new HecAsciiSerializer(bw);
      		// The whole proxy table is serialized. The writer is flushed and closed before
      		// file.save() is called.
      		posy.serializeObject(proxies);
      		bw.flush();
      		bw.close();
      		file.save();
    	} catch (IOException e) {
      		closeQuietly(bw);
      		System.out.println("AsciiSplitDataStorage.save:Error failed to open file " +
                         identifier.getPath() + " " + e);
      		// notify all waiting threads
      		identifier.notifyAll();
      		return false;
    	}
    	// The flag is cleared only after a successful write, so a failed save keeps the changes
    	// pending for the next call.
    	setModified(false);
    	// notify all waiting threads
    	identifier.notifyAll();
    	return true;
    } // end synchronized
  }

  /**
   * Writes the DataObject to the given file as a non serialized file
   * @param obj  DataObject to write.
   * @param fname File to write DataObject.
   * @return true if it was successful.
   */
  public final boolean writeDataObject(DataObject obj, String fname) {
    // get the file id for fname. May get different one if there was a name collision
    Identifier fileId = openOrCreateFile(new Identifier(fname));
    
    // Null means the file manager was unavailable or the file could not be opened or created.
    if (fileId == null) {
      System.out.println("AsciiSplitDataStorage.writeDataObject: Error no identifier to save to");
      return false;
    }
    
    // Synchronizes on the Identifier returned for this file and notifies waiting threads on both
    // the success and failure paths.
    synchronized(fileId) {
    	HecFile file = fileId.getFile();
    	System.out.println("writing " + file.getPath());
    	BufferedWriter bw = null;
    	try {
      		bw = file.getBufferedWriter();
      		HecAsciiSerializer posy = new HecAsciiSerializer(bw);
      		posy.serializeObject(obj);
      		bw.flush();
      		bw.close();
      		file.save();
    	} catch (IOException e) {
      		closeQuietly(bw);
      		System.out.println("AsciiSplitDataStorage.writeDataObject:Error failed to open file " +
                         identifier.getPath() + " " + e);
      		// notify all waiting threads
      		fileId.notifyAll();
      		return false;
    	}
    	// notify all waiting threads
    	fileId.notifyAll();
    	return true;
    } // end synchronized
  }

  /**
   * Removes an object with the given id and className.
   * set modified bit will do save later.
   *
   * @param id the id of the object being removed.
   * @param className the className of the object being removed.
   * @return true if removed otherwise false.
   */
  public final boolean removeObject(long id, String className) {
    // Only the proxy leaves the table. The object's own file stays on disk, and the index change
    // is written by the next save(). className is not used.
    Object data;
    synchronized (lookupKey) {
      lookupKey._value = id;
      data = proxies.remove(lookupKey);
    }
    if (data != null) {
      setModified(true);
    }
    // could remove the extra data file as well.

    return (data == null) ? false : true;
  }

  /**
   * Allocates an id for the next DataObject that is to be added to this DataStorage.
   * @return the new id.
   */
  private long allocateId() {
    // Returns the current value and then advances it, so consecutive calls give consecutive ids,
    // for example 8 and then 9.
    synchronized(idLock) {
      long id = nextId;
      nextId++;
      idLock.notifyAll();
      return id;
    }
  }

  /**
   * Called to tell the datastorage to back up the specified DataObject. This is used in the case of traditional 
   * single file model where only storing an object to a cached file does not save it to a disk file. If object is 
   * null then all objects are backed up.
   * @param backupDir a String naming the directory to which backups are to be stored.
   * @param object A DataObject to backup. If null then all objects should be backed up.
   * @return true if the backup was successful
   */
  public final boolean backupData(String backupDir, DataObject object) {
    // A null or empty directory fails before any server call.
    if ((backupDir == null) || (backupDir.length() <= 0)) {
      return false;
    }
    
    // open file on server
    RmiFileManager fm = null;
    try {
      fm = dataList.getWorkspace().getFileManager();
    } catch (Exception e) {
      System.out.println("AsciiSplitDataStorage.backupData: failed to get FileManager " + e);
      return false;
    }

    // backup the proxy file
    String backupFile = backupDir + "/" + RMAIO.getFileFromPath(identifier.getPath());
    // Backups keep only the file-name part of each path, so "/ws/list.dat" is copied to backupDir
    // + "/list.dat".
    Identifier backupId = new Identifier(backupFile);
    // The index file is copied first, and a failed copy stops the backup.
    if (!copyBackupFile(identifier, backupId, fm)) {
      return false;
    }
    
    // With a null object, every object file is copied. The first failed copy returns false, and
    // copies already made stay in place.
    if (object == null) { // backup all data
      for (Enumeration enumeration = proxies.elements(); enumeration.hasMoreElements();) {
          DataObjectProxy proxy = (DataObjectProxy)enumeration.nextElement();
          if (proxy != null) {
            // get the file name for the dataObject
            String fname = getProxyFileName(proxy);
            Identifier id = new Identifier(fname);
            backupId = new Identifier(backupDir + "/" + RMAIO.getFileFromPath(id.getPath()));
            if (!copyBackupFile(id, backupId, fm)) {
              return false;
            }
          }
      }
    } else {
      // A single object is found by its id; its name plays no part in the lookup. An object with
      // no proxy makes the backup fail.
      DataObjectProxy proxy;
      synchronized (lookupKey) {
        lookupKey._value = object.getId();
        proxy = (DataObjectProxy)proxies.get(lookupKey);
      }
      if (proxy != null) {
        // get the file name for the dataObject
        String fname = getProxyFileName(proxy);
        Identifier id = new Identifier(fname);
        backupId = new Identifier(backupDir + "/" + RMAIO.getFileFromPath(id.getPath()));
        if (!copyBackupFile(id, backupId, fm)) {
          return false;
        }
      } else {
        System.out.println("AsciiSplitDataStorage.backupObject: failed to backup object " + object.getName());
        return false;
      }
    }
    
    return true;
  }

  /**
   * Returns the counts of objects in this DataStorage.
   * @return the count.
   */
  public final int getObjectCount() {
      // Returns the number of proxies in the table, which is one per stored id.
      if (proxies != null) {
        return proxies.size();
      } else {
        return 0;
      }
  }

  /**
   * Returns the files associated with this DataStorage.
   * @return String array of file names.
   */
  public final String[] getFileNames() {
      // Sized to the table and filled in enumeration order. Null proxies would leave trailing null
      // slots.
      String[] fileNames = new String[proxies.size()];
      int i = 0;
      for (Enumeration enumeration = proxies.elements(); enumeration.hasMoreElements();) {
          DataObjectProxy proxy = (DataObjectProxy)enumeration.nextElement();
          if (proxy != null) {
              fileNames[i++] = getProxyFileName(proxy);
          }
      }  
      return fileNames;
  }
  
  /**
   * Copies one file to another file on the server
   * @param source File to copy.
   * @param target File to create.
   * @param fm FileManager for server.
   * @return true of copy was successful
   */
  private static boolean copyBackupFile(Identifier source, Identifier target, RmiFileManager fm) {
    try {
      // A false result from copyFile and a RemoteException are both printed and reported as false.
      if (fm.copyFile(source, target)) {
        return true;
      } else {
        System.out.println("AsciiSplitDataStorage.backupData: backup from " + source.getPath() + " to " +
              target.getPath() + " failed");
        return false;
      }
    } catch (RemoteException e) {
      System.out.println("AsciiSplitDataStorage.backupData:Error backing up " + source.getPath() + " Error " + 
          e);
      return false;
    }
}
  
}
