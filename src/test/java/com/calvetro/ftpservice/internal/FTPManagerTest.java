/*
 * Checks FTPManagerImpl against a local SFTP server, and once against an FTP server, on one
 * temporary folder. Each test builds a fresh Eclipse context whose login value drives the
 * manager's connection. The tests cover connecting, listing order, chroot and home path,
 * reconnecting or disconnecting when the login changes, failing lists and copies, scheme choice
 * and credential checks.
 */
package com.calvetro.ftpservice.internal;

import static com.calvetro.TestServers.PASSWORD;
import static com.calvetro.TestServers.USER;
import static com.calvetro.TestServers.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.TestServers;
import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.commons.model.UserLoginInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server and its folder are static and created once, so every test here sees the same tree and
 * the same port.
 */
class FTPManagerTest {
	@TempDir
	static Path root;
	static SshServer sftp;
	static int port;

	@BeforeAll
	static void startServer() throws Exception {
		// Each file holds its own name as text, so a later read can be checked against the name.
		for (String file : new String[] { "b.txt", "A.txt", ".hidden" })
			Files.writeString(root.resolve(file), file);
		Files.createDirectories(root.resolve("zdir"));
		Files.createDirectories(root.resolve("Bdir"));
		sftp = TestServers.startSftp(root);
		port = sftp.getPort();
	}

	@AfterAll
	static void stopServer() throws Exception {
		sftp.stop();
	}

	/**
	 * Registering the creation function under IFTPManager's name makes
	 * context.get(IFTPManager.class) build the manager from the ACTIVE_LOGIN value set next.
	 */
	static IEclipseContext context(UserLoginInfo login) {
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IFTPManager.class.getName(), new FTPManagerCreationFunction());
		context.set("ACTIVE_LOGIN", login);
		return context;
	}

	static List<String> names(IRemoteFile[] files) {
		// Maps the working-folder entry to "." and the parent entry to "..", keeping listing order
		// so tests can compare exact sequences.
		return Arrays.stream(files).map(f -> f.isCWD() ? "." : f.isParent() ? ".." : f.getName()).toList();
	}

	@Test
	void activeLoginConnectsTheSharedManagerAndListsTheFolder() {
		IEclipseContext context = context(login("sftp", port, PASSWORD));
		IFTPManager manager = context.get(IFTPManager.class);
		// A second lookup must return the same instance, so the context holds one shared manager.
		assertSame(manager, context.get(IFTPManager.class));
		assertTrue(manager.isConnected());
		// Folders come first and each group sorts without regard to case ("Bdir" before "zdir",
		// "A.txt" before "b.txt"); with these flags ".hidden" and ".." are not listed at the
		// server root.
		assertEquals(List.of(".", "Bdir", "zdir", "A.txt", "b.txt"), names(manager.listFiles(true, true, false)));
		assertTrue(((FTPManagerImpl) manager).isChRooted());

		assertTrue(manager.changeWorkingDirectory("zdir"));
		assertEquals(List.of(".", ".."), names(manager.listFiles(true, true, false)));
		// A path naming a file is refused as a working folder.
		assertFalse(manager.changeWorkingDirectory("/A.txt"));

		// Setting a new login on the same context reconnects this same manager and resets its
		// working folder to "/".
		context.set("ACTIVE_LOGIN", login("sftp", port, PASSWORD));
		assertEquals("/", manager.getWorkingDirectory().getPath());
		// Clearing the login disconnects the manager.
		context.set("ACTIVE_LOGIN", null);
		assertFalse(manager.isConnected());
	}

	@Test
	void homePathStartsThereAndIsNotChRooted() {
		UserLoginInfo login = login("sftp", port, PASSWORD);
		// With a home path the manager starts in that folder instead of at the root and reports no
		// chroot.
		login.getHostInfo().setUserHomePath("/zdir");
		FTPManagerImpl manager = (FTPManagerImpl) context(login).get(IFTPManager.class);
		assertEquals("/zdir", manager.getWorkingDirectory().getPath());
		assertFalse(manager.isChRooted());
		manager.close();
	}

	@Test
	void aMissingFolderListsNothingAndAFailedCopyThrows() {
		FTPManagerImpl manager = (FTPManagerImpl) context(login("sftp", port, PASSWORD)).get(IFTPManager.class);
		// A folder that does not exist gives an empty array, not an exception; a path naming a
		// file, on the next line, also gives an empty array.
		assertEquals(0, manager.listFiles("/missing").length);
		assertEquals(0, manager.listFiles("/A.txt", true, true, false).length);
		// Reading a missing file throws IOException; so does writing onto a path that is a folder.
		assertThrows(IOException.class, () -> manager.copy_file_to("missing.txt", new ByteArrayOutputStream()));
		assertThrows(IOException.class, () -> manager.copy_file_from("zdir", new ByteArrayInputStream(new byte[1])));
		manager.close();
	}

	@Test
	void unknownSchemeMeansSftp() {
		// "scp" is not a known scheme, yet it connects to this SFTP server.
		IFTPManager manager = context(login("scp", port, PASSWORD)).get(IFTPManager.class);
		assertTrue(manager.isConnected());
		((FTPManagerImpl) manager).close();
	}

	@Test
	void emptyCredentialsOrAWrongPasswordConnectNothing() {
		// An empty password or a wrong one leaves the manager unconnected without throwing.
		assertFalse(context(login("sftp", port, "")).get(IFTPManager.class).isConnected());
		assertFalse(context(login("sftp", port, "wrong")).get(IFTPManager.class).isConnected());
	}

	@Test
	void ftpSchemeConnectsToAnFtpServer() throws Exception {
		int ftpPort;
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the FTP
		// server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			ftpPort = free.getLocalPort();
		}
		FtpServer ftp = TestServers.startFtp(root, ftpPort);
		try {
			IFTPManager manager = context(login("ftp", ftpPort, PASSWORD)).get(IFTPManager.class);
			// The FTP listing must match the SFTP one exactly, including order.
			assertEquals(List.of(".", "Bdir", "zdir", "A.txt", "b.txt"), names(manager.listFiles(true, true, false)));
			((FTPManagerImpl) manager).close();
		} finally {
			// The server is stopped in finally so a failed assertion does not leave it running.
			ftp.stop();
		}
	}

	@Test
	void testConnectionAnswersForTheCredentials() throws Exception {
		// testConnection works on a manager made without any context and answers only with true or
		// false for the given credentials.
		FTPManagerImpl manager = new FTPManagerImpl();
		assertTrue(manager.testConnection("sftp", USER, PASSWORD, "127.0.0.1", port));
		assertFalse(manager.testConnection("sftp", USER, "wrong", "127.0.0.1", port));
	}
}
