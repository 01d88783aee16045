/*
 * Accepts text dropped by drag-and-drop and passes it to acceptString, which subclasses override;
 * the base version just returns true. A drop is supported if it offers the standard string flavor
 * or any flavor whose readable name contains "Unicode String" or "Plain Text". drop accepts first,
 * then reads the text by trying those flavors in that order. It completes with acceptString's
 * result, and null or empty text or a read failure completes it with failure.
 */
package hec.rss.client;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class StringDropTarget implements DropTargetListener
{

    /**
     * Public shared logger, written to when reading the "Unicode String" flavor fails.
     */
    public static final Logger logger = Logger.getLogger(StringDropTarget.class.getName());
    
    @Override 
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // accept the drag only for string data
        if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
            // Only the standard string flavor is checked during the drag; if it is missing, the
            // drag is neither accepted nor rejected here.
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        } 
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {}

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde){}

    @Override
    public void dragExit(DropTargetEvent dte){}

    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        
        if (isSupportedDrop(dtde))
        {
            // The drag-and-drop protocol requires acceptDrop before the transfer data is read.
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            try
            {
                String textString = extractText(dtde.getTransferable());
                // Null or empty text fails the drop, so acceptString never receives it.
                if (textString == null || textString.isEmpty())
                {
                    dtde.dropComplete(false);
                    return;
                }
                
                // The boolean from acceptString tells the drag source whether the drop succeeded.
                dtde.dropComplete(acceptString(textString));
                return;
            } catch (IOException ex)
            {

            } catch (UnsupportedFlavorException ex)
            {

            }
            // Read failures caught above fail the accepted drop.
            dtde.dropComplete(false);
            return;
        }
        // Reached only for unsupported drops.
        dtde.rejectDrop();
    }
    
    public boolean acceptString(String string)
    {
        return true;
    }
    
    /**
     * Protected so that subclasses can widen or narrow which drops count as supported.
     */
    protected boolean isSupportedDrop(DropTargetDropEvent dtde)
    {
        boolean isSupported = false;
        if(dtde != null)
        {
            isSupported = dtde.isDataFlavorSupported(DataFlavor.stringFlavor);
            if (!isSupported)
            {
                // The name lookup covers flavors that differ from the standard string flavor but
                // have a matching readable name.
                DataFlavor flavor = findFlavor(dtde.getCurrentDataFlavors(), "Unicode String");
                isSupported = flavor != null;
                if(!isSupported)
                {
                    flavor = findFlavor(dtde.getCurrentDataFlavors(), "Plain Text");
                    isSupported = flavor != null;
                }               
            }
        }
        return isSupported;
    }
        
    /**
     * Tries the standard string flavor, then "Unicode String", whose read failures are logged and
     * ignored, then "Plain Text", whose failures reach the caller. Only String and StringReader
     * data produce text; any other type gives null.
     */
    private static String extractText(Transferable transferable) throws IOException, UnsupportedFlavorException
    {
        String textString = null;        
        if(transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
            textString = (String)transferable.getTransferData(DataFlavor.stringFlavor);
        }
        
        if (textString == null)
        {
            Object data = null;
            try
            {              
                data = getDataForFlavor(transferable, "Unicode String");
            }
            catch (IOException ex)
            {
                logger.log(Level.WARNING, "Unexpected IOException", ex);
            }
            catch (UnsupportedFlavorException ex)
            {
                logger.log(Level.WARNING, "Unexpected UnsupportedFlavorException", ex);
            }          
            
            if (data == null)
            {
                data = getDataForFlavor(transferable, "Plain Text");
            }
                        
            if (data instanceof String)
            {
                textString = (String)data;
            }
            else if (data instanceof StringReader)
            {
                BufferedReader reader = new BufferedReader((StringReader)data);
                // Lines are joined with no separator, so "a\nb" becomes "ab".
                textString = reader.lines().collect(Collectors.joining());
            }
            
        }
        return textString;
    }
    
    /**
     * Returns null when the transferable is null or no flavor name matches.
     */
    private static Object getDataForFlavor(Transferable transferable, String name) throws UnsupportedFlavorException, IOException
    {
        Object obj = null;
        if (transferable != null )
        {
            DataFlavor df = findFlavor(transferable.getTransferDataFlavors(), name);
            if (df != null)
            {
                obj = transferable.getTransferData(df);
            }
        }
        return obj;        
    }
    
    /**
     * Matching is by case-sensitive substring, and the first match in array order wins; a null
     * array or name gives null.
     */
    private static DataFlavor findFlavor(DataFlavor[] dataFlavors, String name)
    {
        DataFlavor dataFlavor = null;
        if (dataFlavors != null && name != null)
        {
            dataFlavor = Arrays.stream(dataFlavors).filter(df -> df.getHumanPresentableName().contains(name)).findFirst().orElse(null);           
        }
        return dataFlavor;
    }
}
