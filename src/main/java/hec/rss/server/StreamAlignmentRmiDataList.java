/*
 * Serves stream-alignment data objects over RMI, backed by a StreamAlignmentDataStorage created
 * for this list in the constructor.
 */
package hec.rss.server;

import hec.clientapp.rmi.csinterface.RmiDataList;
import hec.clientapp.rmi.csinterface.RmiDataListContainer;
import hec.io.DataStorage;
import hec.model.DataObject;
import hec.rss.io.StreamAlignmentDataStorage;
import hec.watershed.server.AbstractRmiDataList;

import java.rmi.RemoteException;

public class StreamAlignmentRmiDataList extends AbstractRmiDataList
		implements RmiDataList
{
	public StreamAlignmentRmiDataList(RmiDataListContainer parent, String dataObjectClass)
			throws RemoteException
	{
		super(parent);

		setObjectClass(dataObjectClass);
		_dataStorage = StreamAlignmentDataStorage.create(this);
	}

	public DataStorage getDataStorage()
	{
		// init runs on every call, so getObjects initialises the storage three times.
		_dataStorage.init();
		return _dataStorage;
	}

	/**
	 * Returns the stream elements, nodes and junctions in one array.
	 */
	public Object[] getObjects()
	{
		// The order is fixed as elements, then nodes, then junctions; e.g. lengths 3, 2 and 1 give
		// copy offsets 0, 3 and 5 in a six-slot array. The casts assume the storage returns
		// DataObject arrays.
		DataObject[] elementObjs = (DataObject[]) getDataStorage().getDataObjectIdList(
				"hec.model.StreamElement");
		DataObject[] nodeObjs = (DataObject[]) getDataStorage().getDataObjectIdList(
				"hec.model.StreamNode");
		DataObject[] junctionObjs = (DataObject[]) getDataStorage().getDataObjectIdList(
				"hec.model.StreamJunction");

		DataObject[] objs = new DataObject[elementObjs.length + nodeObjs.length + junctionObjs.length];

		System.arraycopy(elementObjs, 0, objs, 0, elementObjs.length);
		System.arraycopy(nodeObjs, 0, objs, elementObjs.length, nodeObjs.length);
		System.arraycopy(junctionObjs, 0, objs, (elementObjs.length + nodeObjs.length), junctionObjs.length);

		return objs;
	}

	StreamAlignmentDataStorage _dataStorage;
}
