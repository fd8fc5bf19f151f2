/*
 * Starts the servers the tests connect to and builds matching logins: both servers accept only
 * USER with PASSWORD, and login sets one port for both ssh and ftp.
 */
package com.calvetro;

import com.calvetro.commons.model.UserLoginInfo;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Embedded SFTP and FTP servers on 127.0.0.1, each serving a folder of the test.
 */
public class TestServers {
	public static final String USER = "tester";
	public static final String PASSWORD = "secret";

	public static SshServer startSftp(Path root) throws IOException {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; read it back with getPort after start.
		sshd.setPort(0);
		// With no file given, the host key is generated and kept in memory.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Password login succeeds only for USER with PASSWORD, so a login with another password
		// fails to connect.
		sshd.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// VFS's sftp provider runs "id -u" over an exec channel while it connects
		sshd.setCommandFactory(new ProcessShellCommandFactory());
		// The folder the user sees as its root; ExplorerFixture swaps it for each test.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshd.start();
		return sshd;
	}

	/**
	 * Returns the started server; its port is ftpPort(server).
	 */
	public static FtpServer startFtp(Path root, int port) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(root.toString());
		// WritePermission lets the user write under the home folder, such as uploads, deletes and
		// renames.
		user.setAuthorities(List.of(new WritePermission()));
		// Saved into the factory's user manager, which the server created next uses.
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}

	/**
	 * Both ports get the same value, so the login works for either scheme.
	 */
	public static UserLoginInfo login(String scheme, int port, String password) {
		UserLoginInfo login = new UserLoginInfo();
		login.getHostInfo().setServerURL("127.0.0.1");
		login.getHostInfo().setScheme(scheme);
		login.getHostInfo().setSshPort(port);
		login.getHostInfo().setFtpPort(port);
		login.setUserName(USER);
		login.setPassword(password);
		return login;
	}
}
