/*
 * Moves a system saved in the older layout into a networks sub-directory, in two phases around a
 * save. preWrite records the old operations DBF paths and the paired-data DSS path in the shared
 * properties map. Unless the network already sits under rss/networks, it copies the paired-data
 * file and repoints the network file into networks/<system name>; it then resets and saves the
 * operations. postWrite reads those keys back, saves the workspace and deletes the old files. Both
 * phases skip systems whose version has reached MIGRATION_VERSION and that are not flagged
 * migrationRequired.
 */
package hec.rss.model;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;

import java.rmi.RemoteException;
import java.util.Map;

import mil.army.usace.hec.rmi.csinterface.DSSManager;
import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.io.dbf.DbfFile;

import rma.util.RMAIO;

/**
 * Migrates pre-1030 networks to the newer format. Moves the network file and its paired data
 * file into a "networks" sub-directory.
 */
public final class OpPathMigration extends NetworkMigrationHelper {

  private static final FluentLogger logger2 = FluentLogger.forEnclosingClass();

  /**
   * For example, a system at version 1028 is migrated, while one at 1030 is migrated only when
   * migrationRequired is set.
   */
  public static final int MIGRATION_VERSION = 1030; // Must be greater than RssSystem#_version to migrate
  /**
   * These three keys are written by preWrite and read back by postWrite to find the files to
   * delete.
   */
  public static final String OP_PATH_KEY = "1028_opPath";
  public static final String SYS_OP_PATH_KEY = "1028_sysOpPath";
  public static final String DSS_PAIRED_DATA_PATH_KEY = "1028_dssPairedDataFilePath";

  public static final String NETWORKS_DIR = "networks";

  public static boolean isMigrationNeeded(RssSystem system) {
    return system._version < MIGRATION_VERSION || system.migrationRequired;
  }

  @Override
  public boolean preWrite(RssSystem system, Map<String, String> properties) {
    if (!isMigrationNeeded(system)) {
      return false;
    }

    system.getReservoirSysOps();

    // get names of DBF files prior to moving
    DbfFile resOpDbfFile = system.getResOpDbfFile();
    String opPath = null;
    if (resOpDbfFile != null) {
      opPath = resOpDbfFile.getPath();
    }
    // A null path is stored when no DBF file is open; postWrite then finds no path and deletes
    // nothing for this key.
    properties.put(OP_PATH_KEY, opPath);

    DbfFile resSysOpDbfFile = system.getResSysOpDbfFile();
    String sysOpPath = null;
    if (resSysOpDbfFile != null) {
      sysOpPath = resSysOpDbfFile.getPath();
    }
    properties.put(SYS_OP_PATH_KEY, sysOpPath);

    properties.put(DSS_PAIRED_DATA_PATH_KEY, system.getDssPairedDataFilePath());

    String workspacePath = system.getWorkspacePath();
    String absoluteNetworkPath = system.getIdentifier().getPath();
    String relativeNetworkPath = RMAIO.getRelativePath(workspacePath, absoluteNetworkPath);

    // Compared against the workspace-relative path, so a network already under rss/networks stays
    // where it is and only its operations are reset.
    String defaultNetworkSubDirectory = RMAIO.concatPath("rss", NETWORKS_DIR);
    // don't move the network into the sub-directory if its path is already in this form
    if (!relativeNetworkPath.startsWith(defaultNetworkSubDirectory)) {
      moveOperationsFilesToSubdirectory(system);
    }

    // reset and save the operations files
    system.resetAndSaveOperations();

    return true;
  }

  private void moveOperationsFilesToSubdirectory(RssSystem system) {
    // get directory to save new files to
    Identifier identifier = system.getIdentifier();
    String absoluteNetworkPath = identifier.getPath();
    HecFile networkFile = identifier.getFile();
    String parentDirectory = RMAIO.getDirectoryFromPath(absoluteNetworkPath);
    RmiFileManager fileManager = system.getFileManager();

    // new path in networks sub-directory
    String newNetworkDir = RMAIO.concatPath(parentDirectory, NETWORKS_DIR);
    String newNetworkSystemFolder =
        RMAIO.concatPath(newNetworkDir, RMAIO.userNameToFileName(system.getName()));
    String newNetworkPath = RMAIO.concatPath(newNetworkSystemFolder,
        RMAIO.getFileFromPath(absoluteNetworkPath));

    try {
      Identifier networkDirectory = openOrCreateFile(fileManager, newNetworkDir);
      if (networkDirectory == null) {
        logger2.atInfo().log("Could not create or open directory:%s", newNetworkDir);
      }

      Identifier systemDirectory = openOrCreateFile(fileManager, newNetworkSystemFolder);
      if (systemDirectory == null) {
        logger2.atInfo().log("Could not create or open directory:%s", newNetworkSystemFolder);
      }

      // The new path is assigned even when the source file did not exist, because
      // copyFileToDirectory returns the target path either way.
      system.dssPairedDataFilePath = copyFileToDirectory(system.getDssPairedDataFilePath(),
          newNetworkSystemFolder, fileManager, system.getDSSFileManager());

      // false opens the network path as a plain file, not a directory.
      Identifier networkIdentifier = openOrCreateFile(fileManager, newNetworkPath, false);

      if (networkIdentifier == null) {
        logger2.atInfo().log("Could not create or open network file:%s", newNetworkPath);
      } else {
        identifier.setPath(newNetworkPath);
        identifier.setFile(networkIdentifier.getFile());
      }
    } catch (RemoteException e) {
      logger2.atWarning().withCause(e).log("Failed to move network file:%s into:%s", networkFile,
          newNetworkPath);
    }
  }

  @Override
  public boolean postWrite(RssSystem system, Map<String, String> properties) {
    Integer version = getIntOrDefault(properties, "_version", null);
    String networkPath = getStringOrDefault(properties, "getPath", null);

    // Needs a parsable _version property as well as a system that still needs migration.
    if (version == null || !isMigrationNeeded(system)) {
      return false;
    }

    try {
      RmiWorkspace remoteWorkspace = (RmiWorkspace) system.getWorkspace().getRemote();
      // The workspace is saved before any deletion, so a RemoteException here leaves every old
      // file in place.
      remoteWorkspace.saveWorkspace(UserId.getUserId());

      RmiFileManager fileManager = system.getFileManager();
      fileManager.deleteFile(networkPath);
      if (networkPath != null) {
        fileManager.deleteFile(RssSystem.operationsFile(new java.io.File(networkPath)).getPath());
      }

      deleteMappedFile(properties, OP_PATH_KEY, fileManager);

      deleteMappedFile(properties, SYS_OP_PATH_KEY, fileManager);

      String oldDssPath =
          getStringOrDefault(properties, DSS_PAIRED_DATA_PATH_KEY, null);
      // Deleted only when the path changed, so a paired-data file that was never moved is kept.
      if (oldDssPath != null && !oldDssPath.equals(system.getDssPairedDataFilePath())) {
        DSSManager dssFileManager = system.getDSSFileManager();
        dssFileManager.close(oldDssPath);
        fileManager.deleteFile(oldDssPath);
      }
    } catch (RemoteException e) {
      logger2.atWarning().withCause(e).log("Failed to perform postWrite migration.");
      // Files deleted before the exception stay deleted.
      return false;
    }
    return true;
  }
}
