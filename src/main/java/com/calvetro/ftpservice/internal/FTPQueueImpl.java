/*
 * Runs a two-stage transfer queue: jobs passed to addJob(IFileTransferJob) wait in a blocking
 * queue that one job thread drains, calling each job's handleTransferJob and then handing
 * listeners the job's files, while single transfers passed to addJob(IFtpFileTransfer) wait in a
 * second blocking queue polled by a pool of file threads that call startTransfer. init stores the
 * manager and starts both kinds of thread, so nothing is processed before it runs. Status
 * callbacks post broker events under TRANSFER_FILE/ and TRANSFER_JOB/ topics and notify a listener
 * list guarded by its own monitor. Every added job is also kept in a list that the getters scan to
 * report files and jobs by state.
 */
package com.calvetro.ftpservice.internal;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IFTPQueue;
import com.calvetro.commons.ftpservice.IFTPQueueListener;
import com.calvetro.commons.ftpservice.IFileTransferJob;
import com.calvetro.commons.ftpservice.IFtpFileTransfer;
import com.calvetro.commons.ftpservice.TransferStatus;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.vfs2.FileSystemException;
import org.eclipse.e4.core.services.events.IEventBroker;

public class FTPQueueImpl implements IFTPQueue {

	/**
	 * Holds only jobs the job thread has not yet taken, so getQueuedJobs and getQueuedFiles stop
	 * reporting a job as soon as it is taken.
	 */
	private BlockingQueue<IFileTransferJob> jobQueue = new LinkedBlockingQueue<IFileTransferJob>();
	/**
	 * Keeps every added job and is never cleared in this class, so the getFiles, getJobs, active
	 * and done getters see finished jobs too.
	 */
	private List<IFileTransferJob> jobList = new ArrayList<IFileTransferJob>();
	/**
	 * Shared by all FileThreads; a transfer already taken by a thread is no longer counted here.
	 */
	private BlockingQueue<IFtpFileTransfer> fileTransfersQueue = new LinkedBlockingQueue<IFtpFileTransfer>();
	/**
	 * Guarded by its own monitor on add and remove; each thread removes itself when its loop ends.
	 */
	private List<FileThread> fileThreadList = new ArrayList<FTPQueueImpl.FileThread>();

	private JobThread jobThread;

	private int numConcurrentTranfers = 2;

	IFTPManager manager;

	@Inject
	private IEventBroker eventsBroker;

	@PostConstruct
	public void init(IFTPManager manager) {

		this.manager = manager;

		this.jobThread = new JobThread();
		this.jobThread.setName("Main FTP Job Thread");

		// Create intial thread pool for file transfers //
		adjustFileThreads();

		this.jobThread.start();
	}

	private void adjustFileThreads() {
		// Example: wanting 2 threads with 0 listed gives 2, so two are created; with 3 listed it
		// gives -1, so one is asked to stop.
		int diference = this.numConcurrentTranfers - this.fileThreadList.size();

		if (diference > 0) {
			// Must create threads, this number of threads did not exist
			// previously //
			createFileThreads(diference);
		} else if (diference < 0) {

			// Stopping is cooperative, so the list only shrinks once the flagged threads notice
			// the flag and run clean(), up to about a second later.
			removeFileThreads(-diference);
		}
	}

	private void createFileThreads(int amount) {
		for (int i = 0; i < amount; i++) {
			FileThread thread = new FileThread();
			// Numbering uses the loop index, so each call names its threads from #0.
			thread.setName("#" + i + " FileThread@FTPQueueImpl");
			synchronized (fileThreadList) {
				this.fileThreadList.add(thread);
			}
			// Added to the list before starting, so the entry already exists when the thread later
			// removes itself in clean().
			thread.start();
		}
	}

	private void removeFileThreads(int amount) {
		// Flags the first amount entries; subList throws IndexOutOfBoundsException if amount
		// exceeds the list size.
		for (FileThread fileThread : this.fileThreadList.subList(0, amount)) {
			fileThread.keepRunning.set(false);
		}
	}

	public void addJob(IFtpFileTransfer fileTransferJob) {
		// The transfer can be picked up by a FileThread before the TRANSFER_FILE/NEW event is
		// posted.
		this.fileTransfersQueue.add(fileTransferJob);
		this.eventsBroker.post("TRANSFER_FILE/NEW", fileTransferJob);
	}

	/**
	 * Being the only consumer of jobQueue, it expands jobs one at a time in the order they were
	 * added.
	 */
	private class JobThread extends Thread {
		public void run() {
			while (true) {

				try {
					IFileTransferJob job = jobQueue.take();

					// Ask the job to add children file requests to the queue
					job.handleTransferJob();

					// Copying first lets a listener add or remove listeners inside its callback
					// without breaking this loop, since the monitor is reentrant for the same
					// thread.
					synchronized (listeners) {
						List<IFTPQueueListener> tmp_list = new ArrayList<IFTPQueueListener>(listeners);
						for (IFTPQueueListener listener : tmp_list) {
							// Each listener gets its own copy, so changes one listener makes to
							// the list reach neither the job nor the next listener.
							List<IFtpFileTransfer> tmp = new ArrayList<IFtpFileTransfer>(job.getFiles());
							listener.newFilesAddedToQueue(tmp);
						}
					}

				} catch (InterruptedException e) {
					// An interrupt is only printed and the loop continues, so interrupting does
					// not end this thread.
					e.printStackTrace();
				} catch (RuntimeException e) {
					// a failing job must not stop the jobs queued after it
					e.printStackTrace();
				}

			}
		}
	}

	// this thread will poll a the file queue to get transfers tasks and
	// transfer them.

	private class FileThread extends Thread {
		/**
		 * Cleared by removeFileThreads and checked once per loop pass.
		 */
		private final AtomicBoolean keepRunning = new AtomicBoolean(true);
		private final AtomicBoolean done = new AtomicBoolean(false);

		public void run() {
			while (this.keepRunning.get()) {

				try {
					// The timed poll means a cleared keepRunning is seen within about a second
					// even while the queue stays empty.
					IFtpFileTransfer job = fileTransfersQueue.poll(1, TimeUnit.SECONDS);
					if (job != null) {
						try {
							handleFileTransferJob(job);
						} catch (Exception e) {
							e.printStackTrace();

							// mark the transfer as failed
							if (job.getStatus() != TransferStatus.ERROR) {
								job.setStatus(TransferStatus.ERROR);
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			this.done.set(true);

			clean();
		}

		private void clean() {
			synchronized (fileThreadList) {
				fileThreadList.remove(this);
			}
		}
	}

	// end FileThread

	private List<IFTPQueueListener> listeners = new ArrayList<IFTPQueueListener>();

	public void addListener(IFTPQueueListener l) {
		synchronized (this.listeners) {
			this.listeners.add(l);
		}
	}

	/**
	 * Runs on the calling FileThread, which stays busy with this transfer until startTransfer
	 * returns or throws.
	 */
	private void handleFileTransferJob(IFtpFileTransfer job) throws FileSystemException {
		job.startTransfer();
	}

	public void removeListener(IFTPQueueListener l) {
		synchronized (this.listeners) {
			this.listeners.remove(l);
		}
	}

	public List<IFtpFileTransfer> getQueuedFiles() {
		List<IFtpFileTransfer> listOfFiles = new ArrayList<IFtpFileTransfer>();
		for (IFileTransferJob transferJob : this.jobQueue) {
			listOfFiles.addAll(transferJob.getFiles());
		}
		return listOfFiles;
	}

	public List<IFileTransferJob> getQueuedJobs() {
		return new ArrayList<IFileTransferJob>(this.jobQueue);
	}

	public void fileTransferStatusUpdate(IFtpFileTransfer fileTransfer, TransferStatus oldStatus) {

		// A call with the same old and current status means only details changed and posts
		// UPDATED; a differing status posts CHANGED.
		if (fileTransfer.getStatus() == oldStatus) {
			// Only updated //
			this.eventsBroker.post("TRANSFER_FILE/UPDATED", fileTransfer);
		} else {
			// Status change //
			this.eventsBroker.post("TRANSFER_FILE/CHANGED", fileTransfer);

		}

		synchronized (this.listeners) {
			List<IFTPQueueListener> tmp_list = new ArrayList<IFTPQueueListener>(this.listeners);
			for (IFTPQueueListener listener : tmp_list) {
				listener.fileStatusChange(fileTransfer);
			}
		}
	}

	/**
	 * Only posts an event; listeners are not called here, unlike in the status-change methods.
	 */
	public void fileTransferJobUpdated(IFileTransferJob job) {
		this.eventsBroker.post("TRANSFER_JOB/UPDATED", job);

	}

	public void fileTransferJobStatusChange(IFileTransferJob job, TransferStatus oldStatus) {

		if (job.getStatus() == oldStatus) {
			// Only updated //
			this.eventsBroker.post("TRANSFER_JOB/UPDATED", job);
		} else {
			// Status change //
			this.eventsBroker.post("TRANSFER_JOB/CHANGED", job);
		}

		synchronized (this.listeners) {
			List<IFTPQueueListener> tmp_list = new ArrayList<IFTPQueueListener>(this.listeners);
			for (IFTPQueueListener listener : tmp_list) {
				listener.jobStatusChange(job);
			}
		}
	}

	public IFileTransferJob addJob(IFileTransferJob job) {
		// Put in the queue for the job thread and in jobList so the getters keep seeing it after
		// it is taken.
		this.jobQueue.add(job);
		this.jobList.add(job);

		this.eventsBroker.post("TRANSFER_JOB/NEW", job);

		synchronized (this.listeners) {
			List<IFTPQueueListener> tmp_list = new ArrayList<IFTPQueueListener>(this.listeners);
			for (IFTPQueueListener listener : tmp_list) {
				listener.newJobAddToQueue(job);
			}
		}

		return job;
	}

	@Override
	public IFTPManager getFTPManager() {
		return this.manager;
	}

	@Override
	public boolean isIdle() {
		// Only the pending single-transfer queue is checked; jobs waiting in jobQueue do not make
		// this false.
		if (this.fileTransfersQueue.size() == 0)
			return true;
		else
			return false;
	}

	@Override
	public List<IFtpFileTransfer> getFiles() {
		List<IFtpFileTransfer> listOfFiles = new ArrayList<IFtpFileTransfer>();
		for (IFileTransferJob transferJob : this.jobList) {
			listOfFiles.addAll(transferJob.getFiles());
		}
		return listOfFiles;
	}

	@Override
	public List<IFileTransferJob> getJobs() {
		return new ArrayList<IFileTransferJob>(this.jobList);
	}

	@Override
	public List<IFtpFileTransfer> getActiveFiles() {
		List<IFtpFileTransfer> listOfFiles = new ArrayList<IFtpFileTransfer>();
		for (IFileTransferJob transferJob : this.jobList) {
			listOfFiles.addAll(transferJob.getActive());
		}
		return listOfFiles;
	}

	@Override
	public List<IFileTransferJob> getActiveJobs() {
		List<IFileTransferJob> listOfJobs = new ArrayList<IFileTransferJob>();
		for (IFileTransferJob transferJob : this.jobList) {
			// A job counts as active when it reports at least one active file.
			if (transferJob.getActive().size() > 0)
				listOfJobs.add(transferJob);
		}
		return listOfJobs;
	}

	@Override
	public List<IFtpFileTransfer> getDoneFiles() {
		List<IFtpFileTransfer> listOfFiles = new ArrayList<IFtpFileTransfer>();
		for (IFileTransferJob transferJob : this.jobList) {
			listOfFiles.addAll(transferJob.getDone());
		}
		return listOfFiles;
	}

	@Override
	public List<IFileTransferJob> getDoneJobs() {
		List<IFileTransferJob> listOfJobs = new ArrayList<IFileTransferJob>();
		for (IFileTransferJob transferJob : this.jobList) {
			// A job counts as done when its done count equals its file count, so a job with no
			// files is done (0 == 0).
			if (transferJob.getDone().size() == transferJob.getFiles().size())
				listOfJobs.add(transferJob);
		}
		return listOfJobs;
	}

}
