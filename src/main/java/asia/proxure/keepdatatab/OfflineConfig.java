/*
 * Keeps the offline feature's persistent flags and stores them as a serialized Java object in
 * offline.config under the app's offline directory. load reads the file back, or returns defaults
 * when the file is missing or unreadable. Most setters change a field only when the new value
 * differs, then call startSave, which writes the whole object on a new SaveThread. deleteConfig
 * removes the file.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream ID is computed from the class shape. Adding,
 * removing or retyping fields makes older files fail to load, and load then falls back to
 * defaults.
 */
public class OfflineConfig implements Serializable {
	private long lastUpdate = 0;

	private int state = 0;

	private boolean paused = false;

	private boolean dirty = false;
	
	private boolean loaded = false;
	
	private boolean enabled = true;

	private boolean checkIsOver = true;


	/**
	 * Returns null only when OfflineService.getApp() is null; otherwise it returns the stored
	 * config or a new default one. If the offline directory is unset, it is derived first and
	 * stored on the app: a root R gives R/Offline and the file R/Offline/offline.config. An unset
	 * root becomes the storage root plus "AppNow!".
	 */
	public static OfflineConfig load() {
		if (OfflineService.getApp() == null) {
			return null;
		}
		
		if (OfflineService.getApp().getOfflineDir() == null || "".equals(OfflineService.getApp().getOfflineDir())) {
			if (OfflineService.getApp().getRootDir() == null || "".equals(OfflineService.getApp().getRootDir())) {
				String exDir = FileUtils.getStorageRoot() + "AppNow!";
				OfflineService.getApp().setRootDir(exDir);
			}
			
			OfflineService.getApp().setOfflineDir(OfflineService.getApp().getRootDir() + "/Offline");
		}
		
		String configDir = OfflineService.getApp().getOfflineDir();
		String configPath = configDir + "/offline.config";

		FileInputStream fileInputStream = null;
		ObjectInputStream objectIn = null;
		OfflineConfig config = null;

		try {
			File configFile = new File(configPath);
			
			if (!configFile.exists()) {
				return new OfflineConfig();
			}
			
			fileInputStream = new FileInputStream(configFile);
			// Only OfflineConfig itself may be resolved from the stream, and proxies are refused.
			// A field of any other class type would therefore make every load throw and return
			// defaults.
			objectIn = new ObjectInputStream(fileInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!OfflineConfig.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in config file");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in config file");
				}
			};
			config = (OfflineConfig) objectIn.readObject();
			objectIn.close();
			// Cleared so that the finally block does not close the stream a second time.
			objectIn = null;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (objectIn != null)
				try {
					objectIn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			if (fileInputStream != null)
				try {
					fileInputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
		// Every read failure, including a rejected class, ends here with a default config.
		if(config == null)
			config = new OfflineConfig();
		return config;
	}

	/**
	 * Writes nothing when the app is missing or external storage is not mounted. Otherwise it
	 * derives the directory the same way load does, creates the directory and file if needed, and
	 * overwrites the file with this object.
	 */
	final void save() {
		if (OfflineService.getApp() == null || !FileUtils.isSdCardMounted()) {
			return;
		}
		
		if (OfflineService.getApp().getOfflineDir() == null || "".equals(OfflineService.getApp().getOfflineDir())) {
			if (OfflineService.getApp().getRootDir() == null || "".equals(OfflineService.getApp().getRootDir())) {
				String exDir = FileUtils.getStorageRoot() + "AppNow!";
				OfflineService.getApp().setRootDir(exDir);
			}
			
			OfflineService.getApp().setOfflineDir(OfflineService.getApp().getRootDir() + "/Offline");
		}
		
		String configPath = OfflineService.getApp().getOfflineDir() + "/offline.config";
		String configDir = OfflineService.getApp().getOfflineDir();

		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOut = null;

		try {
			File cFileDir = new File(configDir);
			if (!cFileDir.exists()) {
				cFileDir.mkdirs();
			}
			
			File configFile = new File(configPath);
			if (!configFile.exists()) {
				configFile.createNewFile();
			}
			
			fileOutputStream = new FileOutputStream(configFile);
			objectOut = new ObjectOutputStream(fileOutputStream);
			objectOut.writeObject(this);
			objectOut.flush();
			objectOut.close();
			objectOut = null;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (objectOut != null)
				try {
					objectOut.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
		return;
	}

	public void setState(int state) {
		if (state != this.state) {
			this.state = state;
			// Runs only when the state actually changes, and before the save starts.
			OfflineService.extendExpiry(0);
			startSave();
		}
	}

	public void setLastUpdate(long lastUpdate) {
		if (lastUpdate != this.lastUpdate) {
			this.lastUpdate = lastUpdate;
			startSave();
		}
	}

	public void setPaused(boolean paused) {
		if (paused != this.paused) {
			this.paused = paused;
			startSave();
		}
	}
	
	public boolean isPaused() {
		return this.paused;
	}
	
	public void setDirty(boolean dirty) {
		if (dirty != this.dirty) {
			this.dirty = dirty;
			startSave();
		}
	}
	
	public boolean isDirty() {
		return this.dirty;
	}
	
	public void setLoaded(boolean loaded) {
		if (loaded != this.loaded) {
			this.loaded = loaded;
			startSave();
		}
	}
	
	public boolean isLoaded() {
		return this.loaded;
	}

	public int getState() {
		return this.state;
	}
	
	/**
	 * Unlike the other setters, this one saves even when the value is unchanged.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		startSave();
	}
	
	public long getLastUpdate() {
		return this.lastUpdate;
	}

	// Writes the config to disk on a background thread
	public void startSave() {
		SaveThread thread = new SaveThread(this);
		thread.start();
	}
	
	/**
	 * Does nothing unless the offline directory is already set, because unlike load and save it
	 * derives no default. The result of delete is not checked.
	 */
	public void deleteConfig() {
		if (OfflineService.getApp() == null || OfflineService.getApp().getOfflineDir() == null || "".equals(OfflineService.getApp().getOfflineDir())) {
			return;
		}
		
		String configPath = OfflineService.getApp().getOfflineDir() + "/offline.config";
		File configFile;
		
		try {
			configFile = new File(configPath);
			if (configFile.exists()) {
				configFile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * True while the server has the offline function off, so folders are used online only: the
	 * local folder is not listed and the per-folder offline rules are not applied.
	 */
	public boolean isOnline() {
		return !this.enabled;
	}

	/**
	 * The offline screen's check box; checked until the user clears it.
	 */
	public void setCheckIsOver(boolean checkIsOver) {
		if (checkIsOver != this.checkIsOver) {
			this.checkIsOver = checkIsOver;
			startSave();
		}
	}

	public boolean isCheckIsOver() {
		return this.checkIsOver;
	}
}
