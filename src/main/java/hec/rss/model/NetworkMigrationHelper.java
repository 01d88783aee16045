/*
 * Provides default migration steps whose preWrite and postWrite do nothing and return false. It
 * also holds shared helpers that subclasses use around a save: reading values from the properties
 * map, and copying, deleting, moving or opening files through the remote file manager. Remote
 * failures propagate as RemoteException, except in deleteMappedFile, which logs them and reports
 * false.
 */
package hec.rss.model;

import com.google.common.flogger.FluentLogger;

import hec.io.Identifier;
import hec.lang.UserId;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import mil.army.usace.hec.rmi.csinterface.DSSManager;
import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.io.dbf.DbfFile;

import rma.util.RMAIO;

public class NetworkMigrationHelper implements NetworkMigration {

  private static final FluentLogger logger = FluentLogger.forEnclosingClass();

  @Override
  public boolean preWrite(RssSystem system, Map<String, String> properties) {
    return false;
  }

  @Override
  public boolean postWrite(RssSystem system, Map<String, String> properties) {
    return false;
  }

  /**
   * A missing key also lands in the catch, since parseInt(null) throws NumberFormatException, so
   * defaultValue is returned for absent or non-integer values.
   */
  public static Integer getIntOrDefault(Map<String, String> properties, String key, Integer defaultValue) {
    Integer value = defaultValue;
    String val = properties.get(key);
    try {
      value = Integer.parseInt(val);
    } catch (NumberFormatException ignored) {
    }
    return value;
  }

  public String getStringOrDefault(Map<String, String> properties, String key, String defaultValue) {
    String value = defaultValue;
    String val = properties.get(key);
    if (val != null) {
      value = val;
    }
    return value;
  }

  /**
   * The target is directory plus fpath's file name, e.g. /old/pd.dss into /new/sys gives
   * /new/sys/pd.dss. The file is closed through the DSS manager before copying. When the source is
   * absent nothing is copied, but the target path is still returned.
   */
  public String copyFileToDirectory(String fpath, String directory, RmiFileManager fileManager, DSSManager dssFileManager) throws RemoteException {
    String newPath = RMAIO.concatPath(directory, RMAIO.getFileFromPath(fpath));
    if (fileManager.fileExists(fpath)) {
      dssFileManager.close(fpath);
      fileManager.copyFile(new Identifier(fpath), new Identifier(newPath));
    }
    return newPath;
  }

  public boolean deleteMappedFile(Map<String, String> properties, String key, RmiFileManager fileManager) {
    // Stays false unless a path is mapped and the file manager reports the deletion.
    boolean success = false;
    String path = getStringOrDefault(properties, key, null);
    if (path != null) {
      try {
        success = fileManager.deleteFile(path);
      } catch (RemoteException e) {
        logger.atWarning().withCause(e).log("Unexpected RemoteException attempting to delete %s", path);
      }
    }
    return success;
  }

  /**
   * Copies a DBF file and its .dbt and .mdx companions into newDir, e.g. ops.dbf with ops.dbt and
   * ops.mdx, then opens the copy through the system. The original is closed first, with any
   * IOException only logged, and is left in place. A null file is returned unchanged.
   */
  public DbfFile moveDbfFile(DbfFile dbfFile, String newDir, RssSystem system) throws RemoteException {
    DbfFile newFile = dbfFile;
    if (dbfFile != null) {
      String absPath = dbfFile.getPath();
      try {
        dbfFile.close();
      } catch (IOException ex) {
        logger.atInfo().withCause(ex).log("Unexpected IOException closing %s", absPath);
      }
      String parentDirectory = RMAIO.getDirectoryFromPath(absPath);
      String fileName = RMAIO.getFileFromPath(absPath);
      String noExt = RMAIO.getFileNameNoExtension(absPath);
      RmiFileManager fileManager = system.getFileManager();

      // copy dbt file
      String dbtName = noExt + ".dbt";
      copyFile(RMAIO.concatPath(parentDirectory, dbtName), RMAIO.concatPath(newDir, dbtName),
          fileManager);

      // copy index file mdx file. Ex: myfile.mdx
      String mdxName = noExt + ".mdx";
      copyFile(RMAIO.concatPath(parentDirectory, mdxName), RMAIO.concatPath(newDir, mdxName),
          fileManager);

      // Copy DBF file
      String dbfPath = RMAIO.concatPath(newDir, fileName);
      copyFile(absPath, dbfPath, fileManager);

      // Open the copied DBF file
      newFile = system.getDbfFile(dbfPath);
    }
    return newFile;
  }

  public void copyFile(String sourcePath, String targetPath, RmiFileManager fileManager) throws RemoteException {
    Identifier source = new Identifier(sourcePath);
    Identifier target = new Identifier(targetPath);
    fileManager.copyFile(source, target);
  }

  /**
   * Treats the path as a directory.
   */
  public Identifier openOrCreateFile(RmiFileManager fileManager, String fpath) throws RemoteException {
    return openOrCreateFile(fileManager, fpath, true);
  }

  /**
   * Creates the path when absent and opens it otherwise; either failure returns null after a
   * warning log.
   */
  public Identifier openOrCreateFile(RmiFileManager fileManager, String fpath, boolean asDirectory) throws RemoteException {
    Identifier opened;
    String userId = UserId.getUserId();
    Identifier id = new Identifier(fpath);

    if(asDirectory){
      id.setIsDirectory(true);
    }

    // Create the file if it does not exist, otherwise open it
    if (!fileManager.fileExists(fpath)) {
      opened = fileManager.newFile(userId, id);
      if (opened != null) {
        logger.atFinest().log("Created new file at:" + id.getPath());
      } else {
        logger.atWarning().log("Failed to created new file at:" + id.getPath());
      }
    } else {
      opened = fileManager.openFile(userId, id);
      if (opened != null) {
        logger.atInfo().log("Opened existing file at:" + id.getPath());
      } else {
        logger.atWarning().log("Failed to open existing file at:" + id.getPath());
      }
    }
    return opened;
  }
}
