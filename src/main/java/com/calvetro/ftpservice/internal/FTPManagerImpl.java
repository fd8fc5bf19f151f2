/*
 * Connects to a remote server through Apache Commons VFS over sftp, ftp or ftps, and offers
 * directory navigation, listings, creation, deletion, rename, copy/move and stream transfers.
 * Injecting ACTIVE_LOGIN drives the lifecycle: a different login value closes any current session,
 * and login then builds URIs from the login's host info. Those URIs resolve the working directory
 * and root through fileSystemManager, and a second root through updateManager, which is used only
 * for listings. remoteCWD also serves as the connection flag: isConnected tests it, and close
 * nulls it and rebuilds both managers. Most operations resolve paths against remoteCWD, so they
 * need a live session; the optional broker reports opened, closed and working-directory changes.
 */
package com.calvetro.ftpservice.internal;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.commons.model.ILocalFile;
import com.calvetro.commons.model.UserLoginInfo;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamException;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.Selectors;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;

@Creatable
public class FTPManagerImpl implements IFTPManager {

    /**
     * Manager for the session, rename, paste and stream transfers; close replaces it after
     * VFS.reset, so don't keep references to it across sessions.
     */
    public FileSystemManager fileSystemManager;
    /**
     * Listing-only manager; close closes it and makes a new one each time.
     */
    FileSystemManager updateManager;
    /**
     * Each caller picks an option set by scheme: exactly "sftp" gets SFTPopts, and anything else
     * (ftp, ftps) gets FTPopts.
     */
    FileSystemOptions SFTPopts, FTPopts;
    private String local_home;

    private int numConcurrentTranfers = 2;
    /**
     * Resolved from the "/" URI on fileSystemManager; absolute resolveRemoteFile calls are taken
     * from here.
     */
    public FileObject remoteRootFolder;
    /**
     * remoteRootFolderUpdate is the same "/" on updateManager and backs every path-based listing;
     * remoteCWD is the current directory and is null whenever no session is open.
     */
    FileObject remoteRootFolderUpdate, remoteCWD;
    private IEventBroker eventsBroker;

    @Inject
    @Optional
    public void setEventBroker(IEventBroker eventBroker) {
        this.eventsBroker = eventBroker;
    }

    /**
     * Builds the shared option sets once: sftp gets an empty identity-file list and a 5-second
     * session timeout, and ftp gets passive mode. login later adds the sftp user-dir-is-root flag.
     */
    public FTPManagerImpl() throws FileSystemException {
        fileSystemManager = VFS.getManager();
        updateManager = createListingManager();

        SFTPopts = new FileSystemOptions();
        SftpFileSystemConfigBuilder.getInstance().setIdentities(SFTPopts, new File[]{});
        SftpFileSystemConfigBuilder.getInstance().setSessionTimeout(SFTPopts, Duration.ofSeconds(5));

        FTPopts = new FileSystemOptions();
        FtpFileSystemConfigBuilder.getInstance().setPassiveMode(FTPopts, true);

        local_home = System.getProperty("user.home");

    }

    /**
     * Listings get a manager of their own, so they never wait on the locks of a paste or transfer
     * running on fileSystemManager in another thread.
     */
    private static FileSystemManager createListingManager() throws FileSystemException {
        StandardFileSystemManager manager = new StandardFileSystemManager();
        manager.init();
        return manager;
    }

    UserLoginInfo activeLogin;

    /**
     * Compares by reference: re-injecting the same object does nothing, while a different object,
     * even one with equal fields, reconnects. A null value ends the session.
     */
    @Inject
    public void setActiveLogin(@Optional @Named("ACTIVE_LOGIN") UserLoginInfo new_active_login) {

        if (activeLogin != new_active_login) {
            activeLogin = new_active_login;
            setConnectionSettings();

        }
    }

    /**
     * Any open session is closed before connecting again. When the login is null the second close
     * is a no-op, because the first one already cleared remoteCWD.
     */
    private void setConnectionSettings() {
        if (isConnected())
            close();

        if (activeLogin == null) {
            close();
        } else {
            if (login()) {
                System.out.println("Login Correct");
                if (eventsBroker != null) {
                    eventsBroker.post("FTP/CONN/OPENED", null);
                    // A successful login has just set remoteCWD, so its path is available here.
                    eventsBroker.post("FTP/WD/CHANGED", remoteCWD.getName().getPath());
                }
            }

        }
    }

    /**
     * Reconnects with the stored login; returns false when there is none.
     */
    public boolean login() {
        if (activeLogin != null)
            return login(activeLogin);
        else
            return false;

    }

    /**
     * An empty host, user or password closes the session and fails. ftp and ftps use the FTP port
     * and sftp uses the SSH port; any other scheme, e.g. "scp", is rewritten to sftp on the SSH
     * port.
     */
    public boolean login(UserLoginInfo userLogin) {

        try {
            String hostname = userLogin.getHostInfo().getServerURL();
            String username = userLogin.getUserName();
            String password = userLogin.getPassword();
            String scheme = userLogin.getHostInfo().getScheme();


            if (hostname.isEmpty() || username.isEmpty() || password.isEmpty()) {
                close();
                return false;
            }


            int connPort = 22;

            switch (scheme) {
                case "ftp":
                    connPort = userLogin.getHostInfo().getFtpPort();
                    break;
                case "ftps":
                    connPort = userLogin.getHostInfo().getFtpPort();
                    break;
                case "sftp":
                    connPort = userLogin.getHostInfo().getSshPort();
                    break;

                default:
                    scheme = "sftp";
                    connPort = userLogin.getHostInfo().getSshPort();
                    break;
            }
            String userHome = userLogin.getHostInfo().getUserHomePath();

            // With no home path, the sftp root is treated as the user's own directory, so "/" and
            // the start directory coincide.
            SftpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(SFTPopts, userHome.isEmpty());

            URI uri, rooturi;
            FileSystemOptions opts = "sftp".equals(scheme) ? SFTPopts : FTPopts;
            // Credentials go in the URI's user-info part. The two URIs differ only in path, home
            // versus "/". With a host present, java.net.URI rejects a non-empty path that does not
            // start with '/', so a relative home path ends in URISyntaxException and false.
            uri = new URI(scheme, username + ":" + password, hostname, connPort, userHome, null, null);
            rooturi = new URI(scheme, username + ":" + password, hostname, connPort, "/", null, null);

            // The working directory and root come from the main manager, and the root again from
            // the listing manager, so listings never share its cached file system.
            remoteCWD = fileSystemManager.resolveFile(uri.toString(), opts);
            remoteRootFolder = fileSystemManager.resolveFile(rooturi.toString(), opts);
            remoteRootFolderUpdate = updateManager.resolveFile(rooturi.toString(), opts);


            // Probes "/" and then returns to the start directory, leaving is_chRooted updated.
            chechIfRooted();

        } catch (FileSystemException | URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        // Stored only on success; after a failure activeLogin keeps whatever value it had.
        activeLogin = userLogin;
        return true;
    }

    /**
     * Uses a throwaway manager, closed in finally, so a test never touches the session's cached
     * file systems. getChildren forces a real connection and listing, and unlike login an unknown
     * scheme is not rewritten.
     */
    public boolean testConnection(String scheme, String username, String password, String hostname, int port) {

        StandardFileSystemManager testFileSystemManager = new StandardFileSystemManager();
        try {
            testFileSystemManager.init();

            URI uri;
            FileSystemOptions opts = scheme.equals("sftp") ? SFTPopts : FTPopts;
            uri = new URI(scheme, username + ":" + password, hostname, port, "", null, null);
            System.out.println("Testing start");
            FileObject x = testFileSystemManager.resolveFile(uri.toString(), opts);
            x.getChildren();
            System.out.println("Testing ended");

        } catch (FileSystemException | URISyntaxException e) {
            e.printStackTrace();
            return false;
        } finally {
            testFileSystemManager.close();
        }

        return true;
    }

    /**
     * An exact string match with the current path returns true without resolving. Otherwise path
     * is resolved against remoteCWD, and an event is posted only when the normalized path actually
     * changes; e.g. from /home/a, "../a" resolves back to /home/a, returns true and posts nothing.
     */
    @Override
    public boolean changeWorkingDirectory(String path) {
        String new_wd;
        String old_wd = null;
        if (remoteCWD != null)
            old_wd = remoteCWD.getName().getPath();

        // if already in cd
        if (old_wd != null && old_wd.equals(path))
            return true;

        FileObject directory = getDirectory(path);
        if (directory != null) {
            remoteCWD = directory;
            new_wd = remoteCWD.getName().getPath();
            if (old_wd != null && !old_wd.equals(new_wd) && eventsBroker != null)
                eventsBroker.post("FTP/WD/CHANGED", new_wd);

            return true;
        }
        return false;
    }

    /**
     * Depth 0 is the root: there it stays put, posts nothing and still returns true. From /home/a
     * (depth 2) it moves to /home.
     */
    public boolean changeToParentDirectory() {
        String new_wd = null;
        try {
            if (remoteCWD.getName().getDepth() > 0) {
                remoteCWD = remoteCWD.getParent();
                new_wd = remoteCWD.getName().getPath();

                if (eventsBroker != null)
                    eventsBroker.post("FTP/WD/CHANGED", new_wd);
            }
            return true;

        } catch (FileSystemException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lists the working directory with no current or parent entries.
     */
    public IRemoteFile[] listFiles() {
        return listFiles(false, false, false);
    }

    /**
     * Returns folders first, then files, each sorted case-insensitively; on a listing error
     * returns whatever was gathered, possibly empty, and nothing for a missing folder or a plain
     * file. showHidden is accepted but names starting with '.' are always skipped.
     */
    private IRemoteFile[] listFiles(FileObject directory, boolean addCurrent, boolean addParent,
                                    boolean showHidden) {
        ArrayList<RemoteFileImpl> listFiles = new ArrayList<RemoteFileImpl>();
        ArrayList<RemoteFileImpl> listFolders = new ArrayList<RemoteFileImpl>();
        if (directory == null)
            return new RemoteFileImpl[0];

        try {
            // List the remote files
            FileObject[] tempList = directory.getChildren();

            for (FileObject file : tempList) {

                // skip hidden files/folders
                if (file.getName().getBaseName().charAt(0) == '.')// hidden files
                    continue;
                // Anything that is not a plain file, such as a folder, is listed with the folders.
                if (file.isFile()) {
                    listFiles.add(new RemoteFileImpl(file));
                } else
                    listFolders.add(new RemoteFileImpl(file));
            }

            sortFiles(listFiles);
            sortFiles(listFolders);

            // Parent goes in at index 0 first and current at index 0 after it, so with both flags
            // the order is current, parent, folders, files. At the root, getParent is null and no
            // parent entry is added.
            if (addParent) {

                FileObject parent = directory.getParent();
                if (parent != null) {
                    // The anonymous subclasses differ from plain entries only in the isParent or
                    // isCWD flag they report.
                    listFolders.add(0, new RemoteFileImpl(parent) {
                        @Override
                        public boolean isParent() {
                            return true;
                        }
                    });
                }
            }
            if (addCurrent)
                listFolders.add(0, new RemoteFileImpl(directory) {
                    @Override
                    public boolean isCWD() {
                        return true;
                    }
                });
            listFolders.addAll(listFiles);
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
        return listFolders.toArray(size -> new RemoteFileImpl[size]);
    }

    /**
     * Resolves against the listing manager's "/" rather than the working directory, so "docs"
     * lists "/docs".
     */
    public IRemoteFile[] listFiles(String path) {
        FileObject directory = getDirectoryUpdate(path);
        return listFiles(directory, false, false, false);
    }

    public IRemoteFile[] listFiles(String path, boolean addCurrent, boolean addParent,
                                   boolean showHidden) {
        FileObject directory = getDirectoryUpdate(path);
        return listFiles(directory, addCurrent, addParent, showHidden);
    }

    @Override
    public IRemoteFile[] listFiles(boolean addCurrent, boolean addParent, boolean showHidden) {
        // Passes remoteCWD's absolute path, so the same folder is listed through the listing
        // manager.
        return listFiles(remoteCWD.getName().getPath(), addCurrent, addParent, showHidden);
    }

    public boolean uploadFile(String local, String remote) {
        return false;
    }

    /**
     * Returns the existing folder that path names relative to remoteCWD; a missing path, a plain
     * file or an error gives null, and any object not returned is closed.
     */
    private FileObject getDirectory(String path) {
        try {

            FileObject fileFound = remoteCWD.resolveFile(path);
            if (fileFound.exists()) {
                if (fileFound.isFile()) {
                    fileFound.close();
                    return null;
                }
                return fileFound;
            }
            fileFound.close();
            return null;
        } catch (FileSystemException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same checks as getDirectory, but resolved from the listing manager's root.
     */
    private FileObject getDirectoryUpdate(String path) {
        try {

            FileObject fileFound = remoteRootFolderUpdate.resolveFile(path);
            if (fileFound.exists()) {
                if (fileFound.isFile()) {
                    fileFound.close();
                    return null;
                }
                return fileFound;
            }
            fileFound.close();
            return null;
        } catch (FileSystemException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing unless connected; the finally block clears remoteCWD and posts FTP/CONN/CLOSED
     * even if closing fails. It always returns true.
     */
    public boolean close() {
        if (remoteCWD != null) {
            try {
                remoteCWD.close();
                // Resetting VFS discards cached file systems, so both managers are made anew
                // for the next login.
                VFS.reset();
                fileSystemManager = VFS.getManager();
                updateManager.close();
                updateManager = createListingManager();

            } catch (FileSystemException e) {
                e.printStackTrace();
            } finally {
                remoteCWD = null;

                if (eventsBroker != null)
                    eventsBroker.post("FTP/CONN/CLOSED", null);

            }
        }

        return true;
    }

    @Override
    public boolean isConnected() {
        if (remoteCWD != null)
            return true;
        else
            return false;

    }

    /**
     * Resolved relative to the working directory; VFS also creates missing parent folders, and
     * does nothing if the folder exists. Any failure gives false.
     */
    @Override
    public boolean createFolder(String path) {
        try {
            FileObject folderToCreate = remoteCWD.resolveFile(path);
            folderToCreate.createFolder();
            return true;
        } catch (FileSystemException e) {
            return false;
        }

    }

    /**
     * Also creates missing parent folders and leaves an existing file alone; failures give false.
     */
    public boolean createFile(String path) {
        try {

            FileObject fileToCreate = remoteCWD.resolveFile(path);
            fileToCreate.createFile();
            return true;

        } catch (FileSystemException e) {
            return false;
        }

    }

    @Override
    public IRemoteFile getWorkingDirectory() {
        return new RemoteFileImpl(remoteCWD);
    }

    /**
     * deleteAll removes the file, or the folder with everything beneath it.
     */
    @Override
    public boolean delete(String path) {
        try {
            remoteCWD.resolveFile(path).deleteAll();
            return true;
        } catch (FileSystemException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * uri is resolved as a full VFS URI with the active scheme's options, and value is resolved
     * against the source's parent, so "new.txt" renames within the same folder. An existing target
     * returns false and changes nothing.
     */
    @Override
    public boolean rename(String uri, String value) {
        try {
            String scheme = activeLogin.getHostInfo().getScheme();
            FileSystemOptions opts = "sftp".equals(scheme) ? SFTPopts : FTPopts;
            FileObject srcFile = fileSystemManager.resolveFile(uri, opts);

            FileObject destFile = srcFile.getParent().resolveFile(value);
            if (destFile.exists())
                return false;
            srcFile.moveTo(destFile);
            return true;
        } catch (FileSystemException e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * A destination that names a file is replaced by its folder. The result is false for a missing
     * or unwritable destination, a missing or unreadable source, or any VFS error.
     */
    @Override
    public boolean paste(String source, String destination, boolean move) {

        try {

            String scheme = activeLogin.getHostInfo().getScheme();
            FileSystemOptions opts = "sftp".equals(scheme) ? SFTPopts : FTPopts;
            FileObject destDirectory = fileSystemManager.resolveFile(destination, opts);

            if (!destDirectory.exists())
                return false;
            if (destDirectory.isFile())
                destDirectory = destDirectory.getParent();
            if (!destDirectory.isWriteable())
                return false;
            FileObject srcFile = fileSystemManager.resolveFile(source, opts);
            if (!srcFile.exists() || !srcFile.isReadable()) {
                return false;
            }
            // append "_copy" until the name is free in the destination
            FileObject destFile = destDirectory.resolveFile(srcFile.getName().getBaseName());
            // The suffix goes after the whole name: if "a.txt" exists the copy becomes
            // "a.txt_copy", then "a.txt_copy_copy", and so on.
            while (destFile.exists()) {
                FileObject aux = destDirectory.resolveFile(destFile.getName().getBaseName() + "_copy");
                destFile.close();
                destFile = aux;
            }
            if (move) {
                srcFile.moveTo(destFile);
            } else {

                // SELECT_ALL copies a folder together with all its descendants.
                destFile.copyFrom(srcFile, Selectors.SELECT_ALL);
            }
            return true;
        } catch (FileSystemException e) {


            e.printStackTrace();
        }
        return false;

    }

    /**
     * Streams a file relative to the working directory into the caller's stream, which stays open.
     * The 8192000-byte buffer and the known size go to copyStream with a listener that ignores
     * progress; copy and resolve errors are printed and rethrown.
     */
    public void copy_file_to(String fileName, OutputStream destinationOutputStream) throws IOException {

        try {

            FileObject sourceFile = remoteCWD.resolveFile(fileName);

            InputStream sourceFileIn = sourceFile.getContent().getInputStream();
            try {

                Util.copyStream(sourceFileIn, destinationOutputStream, 8192000, sourceFile.getContent().getSize(),
                        new CopyStreamListener() {

                            @Override
                            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                            }

                            @Override
                            public void bytesTransferred(CopyStreamEvent event) {
                            }
                        });

            } catch (CopyStreamException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    // A close failure on the source is only printed, so it never hides the result
                    // of the copy.
                    sourceFileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileSystemException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Writes the caller's stream into a file relative to the working directory, with the size
     * unknown; the caller's input stream is not closed here.
     */
    public void copy_file_from(String destinationFileName, InputStream sourceStream) throws IOException {

        try {
            FileObject destinationFile = remoteCWD.resolveFile(destinationFileName);

            OutputStream destinationOutputStream = destinationFile.getContent().getOutputStream();
            try {

                Util.copyStream(sourceStream, destinationOutputStream, 8192000,
                        CopyStreamEvent.UNKNOWN_STREAM_SIZE, new CopyStreamListener() {

                            @Override
                            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                            }

                            @Override
                            public void bytesTransferred(CopyStreamEvent event) {
                            }
                        });

            } catch (CopyStreamException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    // A close failure is rethrown; thrown from finally, it replaces any copy
                    // exception already in flight.
                    destinationOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

        } catch (FileSystemException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Copies between any two VFS files, reporting progress against the source size to the caller's
     * listener. The nested finally blocks close the input even when opening the output fails.
     */
    public static void writeContent(final FileObject sourceFile, final FileObject destinationFile, CopyStreamListener progressMonitor)
            throws IOException {
        InputStream sourceFileIn = sourceFile.getContent().getInputStream();
        try {
            OutputStream destinationFileOut = destinationFile.getContent().getOutputStream();
            try {

                Util.copyStream(sourceFileIn, destinationFileOut, 8192000, sourceFile.getContent().getSize(), progressMonitor);

            } finally {
                destinationFileOut.close();
            }
        } finally {
            sourceFileIn.close();
        }
    }

    /**
     * Returns 0 on any error, the same value as an empty file.
     */
    public long getSizeInBytes(String fileName) {
        try {

            FileObject sourceFile = remoteCWD.resolveFile(fileName);
            return sourceFile.getContent().getSize();
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Passes isRel as false, so the path is resolved from the root "/", not from the working
     * directory.
     */
    public IRemoteFile resolveRemoteFile(String relPath) throws IOException {
        return resolveRemoteFile(relPath, false);

    }

    /**
     * isRel picks the base: remoteCWD when true, otherwise the root on the main manager. Resolving
     * does not require the file to exist, and VFS errors are wrapped with the path in the message.
     */
    public IRemoteFile resolveRemoteFile(String path, boolean isRel) throws IOException {

        try {
            if (isRel) {
                FileObject fileObject = remoteCWD.resolveFile(path);
                return new RemoteFileImpl(fileObject);
            } else {
                FileObject fileObject = remoteRootFolder.resolveFile(path);
                return new RemoteFileImpl(fileObject);
            }

        } catch (FileSystemException e) {
            throw new IOException("Can not locate file : " + path, e);

        }
    }

    /**
     * Resolves any VFS path or URI through the main manager with the session scheme's options, so
     * it needs activeLogin set.
     */
    public ILocalFile resolveLocalFile(String path) throws IOException {

        try {
            String scheme = activeLogin.getHostInfo().getScheme();
            FileSystemOptions opts = "sftp".equals(scheme) ? SFTPopts : FTPopts;
            return new LocalFileImpl(fileSystemManager.resolveFile(path, opts));
        } catch (FileSystemException e) {
            throw new IOException("Can not locate file : " + path, e);

        }
    }

    /**
     * Sorts in place by getName, ignoring case; Collections.sort is stable, so names equal apart
     * from case keep their listing order.
     */
    public void sortFiles(ArrayList<RemoteFileImpl> listFiles) {
        Collections.sort(listFiles, new Comparator<RemoteFileImpl>() {
            @Override
            public int compare(RemoteFileImpl arg0, RemoteFileImpl arg1) {

                return arg0.getName().compareToIgnoreCase(arg1.getName());
            }
        });
    }

    /**
     * Recomputed on each login by chechIfRooted.
     */
    boolean is_chRooted = true;

    public boolean isChRooted() {
        return is_chRooted;
    }

    public boolean isDirectory(String filePath) {
        return false;
    }

    /**
     * If "/" resolves to the same path as the start directory, the session counts as chrooted;
     * e.g. starting in /home/u, "/" gives "/", so the result is false. Both moves go through
     * changeWorkingDirectory, so with a broker present they can post FTP/WD/CHANGED before login
     * returns.
     */
    public boolean chechIfRooted() {
        is_chRooted = true;

        String replyStr_default = getWorkingDirectory().getPath();

        System.out.println("ftpClient.printWorkingDirectory() =  " + replyStr_default);

        // if "/" resolves to a different path than the start directory, the session is not chrooted
        if (changeWorkingDirectory("/")) {
            String replyStr = getWorkingDirectory().getPath();
            System.out.println(
                    "After ftpClient.changeWorkingDirectory -> ftpClient.printWorkingDirectory() =  " + replyStr);
            if (!replyStr_default.equals(replyStr)) {
                is_chRooted = false;
            }
        }
        changeWorkingDirectory(replyStr_default);
        return is_chRooted;

    }

}
