/*
 * Base class for managers that load and save themselves as JSON through Jackson. Auto-detection is
 * switched off, so only members marked @JsonProperty are read or written: the index, name,
 * description and last-modified time declared here, plus whatever subclasses mark. readFile merges
 * a file into this existing instance; writeFile first asks the subclass to raise its version
 * field, records the application version stamp, and then writes. Both paths create a mapper with a
 * base path from getBasePath, and alwaysRelativeToBase decides which workspace that path comes
 * from.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxyList;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.clientapp.rmi.csinterface.HecRmiWorkspace;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.wqenginecore.jackson.ObjectMapperUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Index, name and description are written first; the remaining properties follow alphabetically
 * because writeFile turns on alphabetical sorting.
 */
@JsonPropertyOrder({ 
    "index", 
    "name", 
    "description"
})
@JsonAutoDetect(
        fieldVisibility = Visibility.NONE, 
        getterVisibility = Visibility.NONE, 
        isGetterVisibility=Visibility.NONE, 
        setterVisibility=Visibility.NONE
    )
public abstract class JsonManager extends Manager {
    
    public static final Logger LOGGER = Logger.getLogger( JsonManager.class.getName() );
    
    @JsonProperty
    private String _ressimVersion;
    
    protected JsonManager(String name) {
        super(name);
    }
    
    protected JsonManager() {
        super();
    }
    
    public void init() {
        // if necessary, init any transient fields, such as constants
    }
    
    @JsonProperty
    @Override
    public int getIndex() {
        return super.getIndex();
    }

    // Resets the last-modified time before reading. A null file returns false. A file that does
    // not exist still returns true and clears the modified flag, leaving the current field values
    // unchanged. A read error logs, returns false and leaves the modified flag as it was.
    @Override
    public boolean readFile(Identifier id) {
        
        _lastModifiedTime = Long.MIN_VALUE;
        
        HecFile file = id.getFile();
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            try {
                ObjectMapper objectMapper = getNewObjectMapper(id);
                try (BufferedReader reader = file.getBufferedReader()) {
                    readValue(objectMapper, reader);
                }
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "Error reading file " + id.getPath(), e);
                printErrorMessage("Failed to read file " + id.getPath());
                return false;
            }
        }
        setModified(false);
        return true;
    }
    
    // Passes this class to the mapper utility. Subclasses override this to register extra
    // subtypes; it is used only for reading, because writeFile builds its own mapper.
    protected ObjectMapper getNewObjectMapper(Identifier id) {
        return ObjectMapperUtil.getNewObjectMapper(getBasePath(id), new Class[] { this.getClass() });
    }
    
    // Returns null when the path cannot be found; any exception while reaching the workspaces is
    // logged and swallowed. The base workspace is reached through the remote workspace's child
    // named by an empty string. Otherwise the path comes from the "RSS" child of the proxy list's
    // container, and is null when either is absent.
    private String getBasePath(Identifier id) {
        String basePath = null;
        try {
            boolean fromRoot = alwaysRelativeToBase();
            if (fromRoot) {
                // use the base workspace for file relativization
                RmiWorkspace rss = (RmiWorkspace)getWorkspace().getRemote();
                basePath = ((HecRmiWorkspace)rss.getChildWorkspace("")).getBaseWorkspace().getWorkspacePath();
            } else {
                // otherwise use the RSS workspace for relativization
                ManagerProxyListContainer container;
                ManagerProxyList mpl = getProxyList();
                if (mpl != null) {
                    container = mpl.getContainer();
                } else {
                    container = null;
                }
                RmiWorkspace workspace = container != null ? container.getChildWorkspace("RSS") : null;
                if (workspace != null) {
                    basePath = workspace.getWorkspacePath();
                }
            }               
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error getting workspace path information for path reletivization:  " + id.getPath(), e);
        }
        return basePath;
    }

    // readerForUpdating writes JSON values into this instance, so properties missing from the file
    // keep their current values.
    protected void readValue(ObjectMapper objectMapper, BufferedReader reader) throws IOException {
        ObjectReader or = objectMapper.readerForUpdating(this);
        or.readValue(reader);
    }
    
    protected boolean alwaysRelativeToBase() {
        return false;
    }
    
    // Step order: refuse read-only managers, raise the subclass version, call the superclass
    // write, stamp _ressimVersion, and mark reload as not allowed during the write. If no writer
    // is returned, the method allows reload again and returns false. Otherwise the finally
    // block closes the writer and allows reload again, even when serialization failed; the
    // modified flag is cleared only after a successful write.
    @Override
    public boolean writeFile(Identifier id) {
        if (getReadOnly()) {
            System.out.println("File " + id.getFile().getPath() + " is marked readonly");
            return false;
        }
        updateToCurrentVersion();
        super.writeFile(id);
        HecFile file = id.getFile();
        System.out.println("writing " + file.getPath());

        String[] versionStamp = RMAIO.getVersionStamp();
        if (versionStamp != null) {
            _ressimVersion = versionStamp[0];
        }
        setReloadOk(false);
        BufferedWriter writer= file.getBufferedWriter();
        if (writer == null) {
            setReloadOk(true);
            return false;
        }
        ObjectMapper objectMapper = ObjectMapperUtil.getNewObjectMapper(getBasePath(id));
        // sort properties by alphabetical order
        objectMapper.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);
        try {
            writeValue(objectMapper, writer);
        }
        catch (JsonMappingException jme) {
            // Logs the JSON path of the failing property, together with the underlying cause when
            // Jackson wrapped one.
            String path = jme.getPathReference();
            Throwable cause = jme;
            Throwable jmeCause = jme.getCause();
            if (jmeCause != null) {
                cause = jmeCause;
            }
            LOGGER.log(Level.WARNING, "Error writing json for field:" + path + " to file:" + id.getPath(), cause);
            printErrorMessage("Failed to write file " + id.getPath());
            return false;

        }
        catch (IOException e) {
            LOGGER.log(Level.WARNING, "Error writing file " + id.getPath(), e);
            printErrorMessage("Failed to write file " + id.getPath());
            return false;
        } finally {
            try {
                writer.close();
            } catch (IOException e) {}
            setReloadOk(true);
        }

        setModified(false);
        return true;
    }

    // Called at the start of every writeFile, so subclasses can stamp their current format version
    // before the fields are serialized.
    protected abstract void updateToCurrentVersion();

    protected void writeValue(ObjectMapper objectMapper, BufferedWriter writer) throws IOException {
        objectMapper.writeValue(writer, this);
    }
    
    @JsonProperty
    @Override
    public String getName() {
        return super.getName();
    }
    
    @JsonProperty
    @Override
    public String getDescription() {
        return super.getDescription();
    }

    @JsonProperty
    @Override
    public long getLastModifiedTime() {
        return super.getLastModifiedTime();
    }
}
