/*
 * Downloads one file over HTTP into local storage on a background thread, resumes from the bytes
 * already on disk, and installs the result when it finishes. start() runs run() on a new thread.
 * run() calls prepareFile() to pick the path and read the existing length, sends a Range request,
 * works out totalSize from the response, then copies the stream into a RandomAccessFile while
 * status stays 3. pause(), cancel(), resume() and restart() change the volatile status from other
 * threads, and the copy loop sees the change between reads. Failures go through reportError(),
 * which sets status 6 and tells the listener a numeric reason.
 */
package com.privaria.project.browser.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privaria.project.browser.utils.ApkInstaller;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.BaseHelper;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 执行下载动作的线程
 */
public class DownloadTask implements Runnable {
	// 下载线程状态码：1 完成，2 取消，3 下载中，6 暂停/出错
	private volatile int status;
	// 同步锁
	private final int[] lock = new int[0];
	private Context context;
	private int gameId;
	private URL url;
	// 文件总字节数
	private long totalSize;
	// 已下载字节数
	private AtomicLong downloadedBytes;
	private boolean ready;
	/**
	 * Stays empty until prepareFile() runs; cancel() and restart() act on whatever path it holds
	 * at that moment.
	 */
	private String filePath;
	private DownloadListener listener;

    /**
     * Starts in status 6 with totalSize -1, so the task is idle until start() or resume(), and the
     * total stays unknown until run() parses a response.
     */
    public DownloadTask(int gameId, URL url, Context context) {
        this.url = url;
        this.gameId = gameId;
        this.context = context;
        this.downloadedBytes = new AtomicLong(0L);
        this.totalSize = -1L;
        this.status = 6;
        this.filePath = "";
        this.ready = false;
    }

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Both limits are 30 seconds. A read that stalls longer raises SocketTimeoutException, which
	 * run() reports with reason 1.
	 */
	public void applyTimeouts(URLConnection connection) {
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
	}

	/**
	 * Each call creates a new thread. run() holds lock for its whole body, so a second thread on
	 * the same task waits until the first one ends.
	 */
	public void start() {
		new Thread(this).start();
	}

	/**
	 * 重启下载线程
	 */
	public void restart() {
		// Deleting the partial file makes prepareFile() in the new thread create an empty one, so
		// downloadedBytes restarts at 0 and no Range header is sent.
		File lDownloadFile = new File(filePath);
		if (lDownloadFile.isFile() && lDownloadFile.exists())
			lDownloadFile.delete();
		this.status = 3;
		start();
		if (this.listener != null) {
			this.listener.onStatusChange(this.status);
		}
	}

	/**
	 * Keeps the partial file, unlike restart(), so the new thread continues from the file's
	 * current length.
	 */
	public void resume() {
		this.status = 3;
		start();
		if (this.listener != null) {
			this.listener.onStatusChange(this.status);
		}

	}

	/**
	 * Only the status changes here. The running copy loop sees it after its current chunk and
	 * exits, and finally closes the file and connection.
	 */
	public void pause() {
		this.status = 6;
		if (this.listener != null) {
			this.listener.onStatusChange(this.status);
		}
	}

	/**
	 * Status 2 is set either way, which also stops a running copy loop. The listener is told only
	 * when filePath is non-empty, which means prepareFile() has already run.
	 */
	public void cancel() {
		this.status = 2;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			file.delete();
			if (this.listener != null) {
				this.listener.onStatusChange(this.status);
			}
		}
	}

	/**
	 * Reads and discards up to total bytes in 2 KB chunks and returns how many were consumed. For
	 * total 5000 it reads 2048, 2048 and 904 and returns 5000; if the stream ends early, the
	 * smaller count is returned.
	 */
	public long skipBytes(InputStream in, long total) throws IOException {
		if (total <= 0) {
			return 0;
		}
		long leftToSkip = total;
		byte[] SKIP_BUFFER = new byte[1024 * 2];
		while (leftToSkip > 0) {
			long skiped = in.read(SKIP_BUFFER, 0,
					(int) Math.min(SKIP_BUFFER.length, leftToSkip));
			if (skiped < 0) {
				break;
			}
			leftToSkip -= skiped;
		}
		return total - leftToSkip;
	}

	/**
	 * 获取下载进度
	 * 
	 * @return
	 */
	public int getProgress() {
		// The percentage is computed in double and then truncated, so 512 of 2048 bytes gives 25.
		int progress = (int) ((double) this.downloadedBytes.get() * 100 / totalSize);
		if (progress > 100) {
			progress = 95;
		}
		return progress;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getTotalBytes() {
		return totalSize;
	}

	public int getStatus() {
		return status;
	}

	public long getDownloadedBytes() {
		return downloadedBytes.get();
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Picks the directory from the storage type (0 memory card, 1 app data) and creates it if
	 * missing. It then builds filePath, sets status 3, and seeds downloadedBytes with the current
	 * file length so run() can resume from there.
	 */
	private void prepareFile() throws IOException {
		String fileDirName = null;
		switch (StorageHelper.getStorageType(context)) {
		case 0:// sd卡
			fileDirName = "/sdcard/17VEEBrowser/download/";
			// When the card is unavailable, a toast is posted to the main looper and the method
			// returns before filePath, status and downloadedBytes are set.
			if (!Utils.checkSdcardAvailable()) {
				// 下载线程不能弹出 Toast，交给主线程
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(
								context,
								context.getResources().getString(
										ApplicationUtils.getResId(
												"string",
												"browser_sdcard_disabled_install",
												context.getPackageName())
												.intValue()),
								10).show();
					}
				});
				return;
			}
			break;
		case 1:
			fileDirName = "/data/data/com.privaria.project.17VEEBrowser/download/";
			break;
		}
		File lDownloadFileDir = new File(fileDirName);
		if (!lDownloadFileDir.exists()) {
			lDownloadFileDir.mkdirs();
			BaseHelper.chmod("755", fileDirName);
		}
        this.filePath = String.valueOf(lDownloadFileDir.getAbsolutePath())
                + "/"
                + this.gameId;
		// Ids of 4000 and above are named after the last URL path segment, so .../files/app.apk
		// becomes download/app.apk. The id name stays if that segment is empty or would resolve
		// outside the directory.
		if (this.gameId >= 4000) {
			String urlPath = this.url.toString();
			String fileName = urlPath
					.substring(urlPath.lastIndexOf(File.separator) + 1);
			if (!TextUtils.isEmpty(fileName)
					&& isInsideDir(lDownloadFileDir, fileName)) {
				this.filePath = String.valueOf(lDownloadFileDir
						.getAbsolutePath()) + "/" + fileName;
			}
		}
		File lDownloadFile = new File(filePath);
		BaseHelper.chmod("644", filePath);
		this.status = 3;
		// An existing file's length becomes the resume point, and a newly created empty file
		// starts from 0.
		if (lDownloadFile.exists() && lDownloadFile.isFile()) {
			this.downloadedBytes.set(lDownloadFile.length());
		} else {
			// 创建文件
			lDownloadFile.createNewFile();
			this.downloadedBytes.set(0);
		}
	}

	/**
	 * Compares the canonical parent of dir/fileName with the canonical dir. A name such as ..,
	 * which resolves above the directory, fails the check.
	 */
	private static boolean isInsideDir(File dir, String fileName)
			throws IOException {
		File parent = new File(dir, fileName).getCanonicalFile()
				.getParentFile();
		return parent != null && parent.equals(dir.getCanonicalFile());
	}

	/**
	 * 发请求到服务端获取contentLength
	 * 
	 * @param strUrl
	 * @return contentLength，如果服务器没有返回内容长度或发生异常，返回-1；如果响应码不小于400，返回-2。
	 */
	public long fetchContentLength(String strUrl) {
		long contentLength = -1;
		HttpURLConnection aUrlConnection = null;
		try {
			// This separate request has no Range header, so a successful reply's Content-Length is
			// the full size; run() relies on that when a 206 reply has no usable Content-Range.
			URL url = new URL(strUrl);
			aUrlConnection = (HttpURLConnection) url.openConnection();
			applyTimeouts(aUrlConnection);
			int responseCode = aUrlConnection.getResponseCode();
			if (responseCode >= 400) {
				aUrlConnection.disconnect();
				return -2;
			}
			String sLength = aUrlConnection.getHeaderField("Content-Length");
			if (sLength != null) {
				try {
					contentLength = Long.parseLong(sLength);
				} catch (NumberFormatException nfe) {
					contentLength = -1;
				}
			}
			aUrlConnection.disconnect();
		} catch (IOException e) {
			contentLength = -1;
			if (aUrlConnection != null) {
				aUrlConnection.disconnect();
			}
		}
		return contentLength;
	}

	/**
	 * 从response的HEAD中取出Content-Length
	 * 
	 * @param conn
	 * @return 文件总大小，单位byte(字节)
	 */
	public long parseContentLength(HttpURLConnection conn) throws IOException {
		long totalLen = -1;
		int respCode = conn.getResponseCode();
		String totalLenStr = null;
		// Any code other than 200 or 206 gives -1. For 206 only the text after the last '/' is
		// parsed, so a Content-Range ending in * also gives -1.
		if (respCode == 200) {
			totalLenStr = conn.getHeaderField("Content-Length");
			if (totalLenStr != null) {
				try {
					totalLen = Long.parseLong(totalLenStr);
				} catch (NumberFormatException nfe) {
					totalLen = -1;
				}
			}
		} else if (respCode == 206) {
			// 当正常下载时，返回的Range将是：Content-Range: bytes 0-157478399/157478400
			// 这里总长度等于157478400，另外157478399代表当前已经下载到的位置
			totalLenStr = conn.getHeaderField("Content-Range");
			if (totalLenStr != null) {
				int dashIndex = totalLenStr.lastIndexOf('/');
				if (dashIndex > -1) {
					try {
						totalLen = Long.parseLong(totalLenStr
								.substring(dashIndex + 1));
					} catch (NumberFormatException nfe) {
						totalLen = -1;
					}
				}
			}
		}
		return totalLen;
	}

	public String reportError(String error, boolean logAsError) {
		return reportError(error, logAsError, 4);
	}

	/**
	 * Reason codes as run() uses them: 1 timeout, 2 missing file or HTTP 404, 3 unknown host, 4
	 * any other I/O or response error (the default). onError fires only when logAsError is true,
	 * while onStatusChange fires whenever a listener is set.
	 */
	public String reportError(String error, boolean logAsError, int reason) {
		this.status = 6;
		if (error == null) {
			error = "I/O errors, please try again later.";
		}
		if (logAsError && this.listener != null) {
			this.listener.onError(reason);
		}
		if (this.listener != null) {
			this.listener.onStatusChange(this.status);
		}
		return error;
	}

	@Override
	public void run() {
		// The whole transfer runs under lock, so threads started by start(), resume(), restart()
		// or the retry below never write the file at the same time.
		synchronized (lock) {
			HttpURLConnection aUrlConnection = null;
			InputStream urlInStream = null;
			RandomAccessFile randomAccessFile = null;
			String contentLengthFromArray = null;
			try {
				String urlPath = url.toString();
				prepareFile();
				aUrlConnection = (HttpURLConnection) url.openConnection();
				// Requests from one byte before the end of the file: with 1000 bytes on disk the
				// header is bytes=999-, which matches the seek to 999 below.
				if (downloadedBytes.get() > 0) {
					aUrlConnection.setRequestProperty("Range", String.format(
							"bytes=%1$s-", downloadedBytes.get() - 1));
				}
				applyTimeouts(aUrlConnection);
				aUrlConnection.connect();
				Log.d("DownloadManager", "the status line"
						+ aUrlConnection.getHeaderField(0));
				Log.i("DownloadManager",
						"the response message is : "
								+ aUrlConnection.getResponseMessage());
				// 200 means the whole file is coming and 206 means a partial reply. Any other code
				// ends the task with reason 2 for 404 and 4 otherwise.
				int respCode = aUrlConnection.getResponseCode();
				try {
					Log.i("DownloadManager", "the response code is :"
							+ respCode + " and already download :"
							+ downloadedBytes.get());
					contentLengthFromArray = aUrlConnection
							.getHeaderField("Content-Length");
					Log.d("DownloadManager",
							"get content-length :" + contentLengthFromArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (respCode == 200) {
					totalSize = parseContentLength(aUrlConnection);
				} else if (respCode == 206) {
					totalSize = parseContentLength(aUrlConnection);
					if (totalSize == -1) {
						// A 206 reply's Content-Length covers only the range that was sent, so the
						// fallback asks the server again for the full length.
						totalSize = fetchContentLength(urlPath);
					}
				} else {
					Log.d("DownloadManager",
							"we didn't get the available response code,which is:"
									+ respCode);
					int reason = 4;
					if (respCode == 404) {
						reason = 2;
					}
					reportError("Invalid Response code:" + respCode, true, reason);
					return;
				}
				Log.d("DownloadManager",
						"after set the track size from connection response message:"
								+ totalSize);
				// 打开本地文件，从已下载的位置断点续传
				File file = new File(filePath);
				randomAccessFile = new RandomAccessFile(file, "rw");
				// Seek and skip both use length minus 1 (never below 0), so the last stored byte
				// is written again from the stream.
				long skipLength = downloadedBytes.get() - 1;
				if (skipLength <= 0)
					skipLength = 0;
				randomAccessFile.seek(skipLength);
				urlInStream = aUrlConnection.getInputStream();
				// A 200 reply after resuming means the server sent from byte 0, so the first
				// length-1 bytes are discarded to line the stream up with the seek position.
				if (respCode == 200 && downloadedBytes.get() > 0) {
					long skipedBytes = skipBytes(urlInStream,
							downloadedBytes.get() - 1);
					Log.d("DownloadManager",
							"we have to skip "
									+ (downloadedBytes.get() - 1)
									+ ",which is current FileSize ,because this  connect doesn't support content partial even we set the range,which actually skiped"
									+ skipedBytes);
					// If nothing could be skipped and the file is deleted, a new thread starts and
					// this one returns. The new thread blocks on lock until this finally block has
					// closed everything, then begins from an empty file.
					if (skipedBytes <= 0) {
						if (file.delete()) {
							Log.d("DownloadManager",
									"the skiped length < 0 ,so we will restart to download this file.");
							start();
							return;
						}
					}
				}
				// 续传从 skipLength 处重写最后一个字节，已下载字节数从写入位置算起
				downloadedBytes.set(skipLength);
				byte[] buffer = new byte[4096];
				int byteLen = 0;
				int notifyCount = 0;
				// Checked before every read, so a status change stops the copy once the chunk
				// being read has been written. End of stream is the only path to finishDownload().
				while (status == 3) {
					byteLen = urlInStream.read(buffer, 0, 4096);
					if (byteLen < 0) {
						finishDownload(aUrlConnection);
						break;
					}
					// Notifies on the first read and on every 20th read after it, about once per
					// 80 KB when reads fill the buffer.
					if (notifyCount++ % 20 == 0 && listener != null) {
						listener.onStatusChange(status);
					}
					randomAccessFile.write(buffer, 0, byteLen);
					downloadedBytes.addAndGet(byteLen);
				}
			} catch (UnknownHostException e) {
				// The IOException subclasses are caught before the general case so each one maps
				// to its own reason code.
				Log.e("DownloadManager", "Downloa UnknowHost", e);
				reportError(null, true, 3);
			} catch (FileNotFoundException fe) {
				Log.e("DownloadManager",
						"FileNotFoundException:" + fe.getMessage(), fe);
				reportError(null, true, 2);
			} catch (SocketTimeoutException te) {
				Log.e("DownloadManager",
						"SocketTimeoutException :" + te.getMessage(), te);
				reportError(null, true, 1);
			} catch (IOException e) {
				Log.e("DownloadManager",
						"Norma IOException :" + e.getMessage(), e);
				reportError(null, true, 4);
			} finally {
				// Close failures pass logAsError false, so the listener only sees a status change
				// to 6.
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (Exception rae) {
						Log.e("DownloadManager", "accesss file error ,", rae);
						reportError("Random access file exception ", false);
					}
				}
				if (urlInStream != null) {
					try {
						urlInStream.close();
					} catch (Exception ne) {
						Log.e("DownloadManager", "io won't close exception.",
								ne);
						reportError("close url input stream error. ", false);
					}
				}
				if (aUrlConnection != null) {
					aUrlConnection.disconnect();
				}
			}
		}
	}

	/**
	 * 下载完成后文件后操作
	 * 
	 * @param conn
	 */
	private void finishDownload(HttpURLConnection conn) {
		// Status 1 is published before installing, so the listener learns of completion even if
		// the install fails.
		status = 1;
		if (listener != null) {
			listener.onStatusChange(status);
		}
		conn.disconnect();
		// 安装
		if (filePath != null && filePath.length() >= 1) {
			try {
				// Any exception from the install or the status update, including a missing map
				// entry for gameId, is only logged, and the file stays on disk.
				ApkInstaller.install(filePath, context, 0.0);
				((DownloadInfo) Common.downloadInfoMap
						.get(gameId))
						.setDownloadStatus(1);
			} catch (Exception e) {
				Log.d("DownloadManager", "install error,Game ID :" + gameId);
				e.printStackTrace();
			}
		}
	}
}
