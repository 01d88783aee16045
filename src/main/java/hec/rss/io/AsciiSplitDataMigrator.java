/*
 * Moves every object from the split ASCII layout into another DataStorage, then deletes the old
 * files. It rebuilds the index path the same way the split storage does and acts only when that
 * file exists. It then lists the objects of the data list type, stores each one in the target and
 * backs it up into a "bak" directory next to the index. Afterwards it deletes the object files and
 * the index itself.
 */
package hec.rss.io;

import hec.clientapp.rmi.csinterface.RmiDataList;
import hec.io.AsciiSplitFileNameFactory;
import hec.io.DataStorage;
import hec.model.DataObject;
import hec.model.DataObjectProxy;

import java.io.File;
import java.rmi.RemoteException;

public final class AsciiSplitDataMigrator
{
 /**
  * Migrates data from the old Split Ascii format to the new File Manager based format
  * which should eliminate the concurrency problems.
  * @param list The DataList
  * @param store The new DataStorage
  * 
  * @return true if the migration was successful
  *
  */
  public static boolean migrate(RmiDataList list, DataStorage store)
          throws RemoteException {
                  // The path is built the same way as in the AsciiSplitDataStorage constructor. If
                  // no index file exists there, nothing is migrated and true is returned.
                  String type = list.getDataListType();
                  String selectedfilename = AsciiSplitFileNameFactory.getFileNameforClass(type);
                  String relPath = list.getWorkspace().getWorkspacePath() + "/" + selectedfilename;
                  File sFileRef = new File(relPath);
                  // if the file exists
                  if (sFileRef.exists()) {
                          // attempt to load the old DataStorage
                          AsciiSplitDataStorage splitStore  = new AsciiSplitDataStorage(list, type);
                          // If init() fails, nothing is migrated and false is returned.
                          if (!splitStore.init())
                                  return false;
                          // get the directory the existing data file is in
                          String dataFileDir = relPath.substring(0, relPath.lastIndexOf("/"));
                          // backup directory for old files
                          String backupDir = dataFileDir + "/" + "bak";  // plain ol' safety precaution
                          // get a list of objects to migrate
                          Object[] ids = splitStore.getObjectList(type);
                          
                          // import each object
                          for (int i=0; i < ids.length; i++) {
                                  // An entry is either a DataObject supplied by a proxy's
                                  // DataStruct, or a proxy whose object is read from its own file
                                  // by id (a proxy is a DataObject too, so it is told apart first).
                                  // An unreadable object stops the migration before anything is deleted.
                                  DataObject obj = null;
                                  if (ids[i] instanceof DataObject && !(ids[i] instanceof DataObjectProxy)) {
                                          obj = (DataObject) ids[i];
                                  }
                                  else {
                                          obj = (DataObject) splitStore.loadObject(((DataObjectProxy)ids[i]).id,type);
                                          if (obj == null)
                                                  return false;
                                  }
                                  
                                  // A failed store in the target stops the migration. backupData then
                                  // copies the index file and this object's file into the "bak"
                                  // directory on each pass.
                                  if (!store.storeObject(obj))
                                          return false;
                                  // backup the current object to retain data accessibility
                                  splitStore.backupData(backupDir,obj);
                          }
                          
                          // Deletion goes through java.io.File on the local path rather than the
                          // file manager. A delete that returns false is ignored, and a thrown
                          // exception is printed while the loop continues.
                          String[] files = splitStore.getFileNames();
                          for (int i=0; i<files.length; i++) {
                                  try {
                                          if (files[i] != null) {
                                                  File file = new File(files[i]);
                                                  file.delete();
                                          }
                                  } catch (Exception e) {
                                          System.out.println("Error Deleting file: " + files[i] + " Error:" + e);
                                  }
                          }
                          // delete splitstore file
                          sFileRef.delete();
                          
                  }
                  // True is returned whenever no RemoteException escapes and every load and store
                  // succeeded, whatever the individual backups and deletes reported.
                  return true;
          }
}
