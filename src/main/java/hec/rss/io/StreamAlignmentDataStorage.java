/*
 * Storage of the stream alignment objects a StreamAlignmentRmiDataList serves. All objects of the
 * list live in one file of the list's workspace, opened and created through the workspace's file
 * manager and written with the ASCII serializer: the list of objects, written again on every
 * store. create() moves data left in the old split layout (AsciiSplitDataStorage: an index file
 * and one file per object) into it, and init() reads the file again, so each read sees what the
 * last store wrote.
 */
package hec.rss.io;

import hec.clientapp.rmi.csinterface.RmiDataList;
import hec.io.AbstractDataStorage;
import hec.io.DataStorage;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.DataObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.io.HecAsciiDeserializer;
import mil.army.usace.hec.rmi.io.HecAsciiSerializer;

public class StreamAlignmentDataStorage extends AbstractDataStorage implements DataStorage
{
	/** extension of the storage file: the simple name of the list's class plus this */
	static final String EXTENSION = ".store";

	private final RmiDataList _list;
	private Identifier _identifier;
	private final ArrayList<DataObject> _objects = new ArrayList<>();

	private StreamAlignmentDataStorage(RmiDataList list)
	{
		_list = list;
	}

	/**
	 * The storage of the list, on the file of the list's class in its workspace, with the data
	 * of the old split layout moved into it.
	 */
	public static StreamAlignmentDataStorage create(RmiDataList list)
	{
		StreamAlignmentDataStorage store = new StreamAlignmentDataStorage(list);
		try
		{
			String type = list.getDataListType();
			String path = list.getWorkspace().getWorkspacePath() + "/"
				+ type.substring(type.lastIndexOf('.') + 1) + EXTENSION;
			RmiFileManager fm = list.getWorkspace().getFileManager();
			Identifier id = fm.openFile("UNLOCKED", new Identifier(path));
			store._identifier = id != null ? id : fm.newFile("UNLOCKED", new Identifier(path));
			if (store.init())
			{
				AsciiSplitDataMigrator.migrate(list, store);
			}
			else
			{
				store._identifier = null;
			}
		}
		catch (RemoteException | RuntimeException e)
		{
			System.out.println("StreamAlignmentDataStorage.create: " + e);
		}
		return store;
	}

	/** Reads the objects from the file; false when there is no file or it cannot be read. */
	@Override
	public synchronized boolean init()
	{
		HecFile file = _identifier == null ? null : _identifier.getFile();
		if (file == null)
		{
			return false;
		}
		_objects.clear();
		if (file.length() == 0)
		{
			return true;
		}
		try (BufferedReader reader = file.getBufferedReader())
		{
			return new HecAsciiDeserializer(reader).deserializeObject(_objects);
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("StreamAlignmentDataStorage.init: cannot read " + file.getPath() + ": " + e);
			return false;
		}
	}

	/** Adds the DataObject, or replaces the stored one of its class and id, and writes the file. */
	@Override
	public synchronized boolean storeObject(Object obj)
	{
		if (!(obj instanceof DataObject) || _identifier == null)
		{
			return false;
		}
		DataObject data = (DataObject) obj;
		_objects.removeIf(o -> o.getClass() == data.getClass() && o.getId() == data.getId());
		_objects.add(data);
		HecFile file = _identifier.getFile();
		try (BufferedWriter writer = file.getBufferedWriter())
		{
			new HecAsciiSerializer(writer).serializeObject(_objects);
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("StreamAlignmentDataStorage.storeObject: cannot write " + file.getPath() + ": " + e);
			return false;
		}
		file.save();
		return true;
	}

	/** The stored objects of the class (none when there is no such class). */
	@Override
	public synchronized Object[] getDataObjectIdList(String className)
	{
		List<DataObject> list = new ArrayList<>();
		try
		{
			Class<?> cls = Class.forName(className);
			for (DataObject o : _objects)
			{
				if (cls.isInstance(o))
				{
					list.add(o);
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			// a class of stream data this program does not have: nothing stored of it
		}
		return list.toArray(new DataObject[0]);
	}
}
