package Tools;

import Logger.LoggerManager;

import Map.MapNodeGraph;

import Serialization.SavableAccount;
import Serialization.SavableEntity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

public abstract class DataManager {

	public static final String fileSeparator = System.getProperty("file.separator");
	public static final String pathHome = System.getProperty("user.dir") + fileSeparator + "Ressources"
			+ fileSeparator;
	public static final String pathChar = pathHome + "Character" + fileSeparator;
	public static final String pathBin = System.getProperty("user.dir") + fileSeparator;
	public static final String pathMng = pathHome + "MapNodeGraph" + fileSeparator;

	private static String bems = "The beta of Chaos v3.2 is now ended !" + System.getProperty("line.separator")
			+ System.getProperty("line.separator")
			+ "We hope that you enjoyed the game"
			+ " and we wish to see you later on the official game release."
			+ System.getProperty("line.separator")
			+ "Please visit our web site www.studio.example/News to get "
			+ "additionnal informations about Chaos: In the Darkness"
			+ System.getProperty("line.separator") + System.getProperty("line.separator")
			+ "To share your experience with us, please feel free to visit :"
			+ System.getProperty("line.separator") + System.getProperty("line.separator")
			+ "http://www.studio.example/forum/viewforum.php?f=48 (ENGLISH)"
			+ System.getProperty("line.separator") + "http://www.studio.example/forum/viewforum.php?f=47 (FRENCH)"
			+ System.getProperty("line.separator") + System.getProperty("line.separator") + "Thank you for your support !";

	private static void bemsD() {
		Tools_2.promptInfo("Beta Chaos v3.2", bems);
	}

	public static boolean isBex() {
		if (System.currentTimeMillis() > 1413324000375L) {
			bemsD();
			return true;
		}
		return false;
	}

	/**
	 * Run a windows process.
	 * 
	 * @param file
	 *            to run
	 * @param param
	 *            of running (not passed to the process)
	 * @return always {@code true}
	 * @throws IOException If the process can't be started.
	 */
	public static boolean runExe(String file, String param) throws IOException {
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(new String[] { pathBin + file + ".exe" });
		return true;
	}

	/**
	 * Run a jar from file.
	 *
	 * @param file This file/path.
	 * @param param This param.
	 * @return always {@code true}.
	 * @throws IOException If the process can't be started.
	 */
	public static boolean runJar(String file, String param) throws IOException {
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(new String[] { "java", "-jar", pathBin + file + ".jar", param });
		return true;
	}

	/**
	 * Return the public network IP address.
	 *
	 * @return A string containing the IP, or "N/A" if no service answered.
	 * @throws Exception declared only; failures are caught.
	 */
	public static String getNetIpAdress() throws Exception {
		try {
            return readOneLine(new URL("http://api.externalip.net/ip/"));
		} catch (Exception e) {
            try {
                return readOneLine(new URL("http://checkip.amazonaws.com/"));
            } catch (Exception e1) {
                try {
                    return readOneLine(new URL("http://icanhazip.com/"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return "N/A";
                }                                    
            }                        
		} 
	}

	/**
	 * Reads the first line a URL answers, and closes the stream.
	 */
	private static String readOneLine(URL url) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
			return in.readLine();
		}
	}

	/**
	 * Read the first line of the specified file path.
	 *
	 * @param fileName This file path.
	 * @return The first line, or {@code null} if the file can't be opened.
	 * @throws IOException If reading the file fails.
	 */
	public static String readOneLine(String fileName) throws IOException {
		BufferedReader lecteurAvecBuffer = null;
		try {
			lecteurAvecBuffer = new BufferedReader(new FileReader(fileName));
			DataManager.tl("read() : reading file [" + fileName + "]", Level.FINEST);
		} catch (FileNotFoundException exc) {
			DataManager.tl("read() : Can't open the file [" + fileName + "]", Level.SEVERE);
			return null;
		}
		String ligne = lecteurAvecBuffer.readLine();
		lecteurAvecBuffer.close();
		return ligne;
	}

	/**
	 * Read all the lines in the specified file path.
	 *
	 * @param fileName This file path.
	 * @return Strings in the file, or {@code null} if the file can't be opened.
	 * @throws IOException If reading the file fails.
	 */
	public static ArrayList<String> readAllLines(String fileName) throws IOException {
		BufferedReader lecteurAvecBuffer = null;
		ArrayList<String> lines = new ArrayList<>();
		String line = "";
		try {
			lecteurAvecBuffer = new BufferedReader(new FileReader(fileName));
			DataManager.tl("read() : reading file [" + fileName + "]", Level.FINEST);
		} catch (FileNotFoundException exc) {
			DataManager.tl("read() : Can't open the file [" + fileName + "]", Level.SEVERE);
			return null;
		}
		while ((line = lecteurAvecBuffer.readLine()) != null) {
			lines.add(line);
		}
		lecteurAvecBuffer.close();
		return lines;
	}

	public static File[] listFiles(String directoryPath, FilenameFilter string) {
		File[] files = null;
		try {
			File directoryToScan = new File(directoryPath);
			files = directoryToScan.listFiles(string);

		} catch (Exception e) {
			DataManager.tl("listFiles() : error " + e.getMessage() + " - path [" + directoryPath + "]", Level.SEVERE);
		}
		DataManager.tl("listFiles() : listing path [" + directoryPath + "]", Level.FINEST);
		return files;
	}

	public static void printFileLenght(File[] list) {
		for (File f : list) {
			DataManager.tl(f.getName() + " (" + f.length() / 1000F + " Ko)");
		}
	}

	public static File[] listFiles(String directoryPath) {
		return listFiles(directoryPath, null);
	}

	public static void writeFile(String fileName, String text) {
		String fullPath = System.getProperty("user.dir") + System.getProperty("file.separator") + fileName;
		try {
			FileWriter fw = new FileWriter(fullPath, false);
			BufferedWriter output = new BufferedWriter(fw);
			output.write(text);

			output.flush();
			output.close();
			DataManager.tl("writeFile() : file saved [" + fileName + "]", Level.FINEST);
		} catch (IOException ioe) {
			DataManager.tl("writeFile() : error " + ioe.getMessage() + " writing file [" + fileName + "]", Level.SEVERE);
			Tools_2.exceptionToLogger(ioe);
		}
	}

	public static void saveMng(MapNodeGraph mng) {
		try {
			// Saving the object
			FileOutputStream fos = new FileOutputStream(pathMng + mng.getName() + ".mng");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(mng);
			oos.flush();
			oos.close();
			fos.close();
		} catch (Exception e) {
			DataManager.tl("saveData() : failed.");
			return;
		}
		DataManager.tl("saveData() : [" + mng.getName() + "] successfully saved !");
	}

	public static MapNodeGraph loadMng(String name) {
		return (MapNodeGraph) loadData(pathMng, name, ".mng");
	}

	/**
	 * Load the saved "players" account from the given folder.
	 *
	 * @param path This path.
	 * @return This account, or {@code null} if loading failed.
	 */
	public static SavableAccount loadAcount(String path) {
		return (SavableAccount) loadData(path, "players", ".kob");
	}

	/**
	 * Load the saved "players" account from the character folder.
	 *
	 * @return This account, or {@code null} if loading failed.
	 */
	public static SavableAccount loadAcount() {
		return loadAcount(pathChar);
	}

	public static boolean saveAccount(String path, SavableAccount acc) {
		return saveData(path, acc, ".kob");
	}

	/**
	 * Save the account in the character folder.
	 *
	 * @param acc This account.
	 * @return false if saving failed.
	 */
	public static boolean saveAccount(SavableAccount acc) {
		return saveAccount(pathChar, acc);
	}

	private static boolean saveData(String folder, SavableEntity data, String extension) {
		try {
			File varTmpDir = new File(folder);
			boolean exists = varTmpDir.exists();
			if (!exists) {
				varTmpDir.mkdir();
			}
			// Saving the object
			FileOutputStream fos = new FileOutputStream(folder + data.getName() + extension);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.flush();
			oos.close();
			fos.close();
		} catch (Exception e) {
			DataManager.tl("saveData() : failed.");
			return false;
		}
		DataManager.tl("saveData() : [" + data.getName() + "] successfully saved !");
		return true;
	}

	/**
	 * Load a serialized object from folder + name + extension.
	 *
	 * @param folder This path.
	 * @param name The Name of the data to assess
	 * @param extension The file extension.
	 * @return The reading object data, or {@code null} if loading failed.
	 */
	public static Object loadData(String folder, String name, String extension) {
		try {
			// Reading the object
			try (FileInputStream fis = new FileInputStream(folder + name + extension);
					ObjectInputStream ois = new ObjectInputStream(fis)) {
			Object obj = ois.readObject();
			DataManager.tl("loadData() : [" + name + "] successfully loaded !");
			return obj;
			}
		} catch (Exception e) {
			DataManager.tl("loadData() : [" + name + "] failed.");
			return null;
		}
	}

	/**
	 * Saving the specified object.
	 *
	 * @param object This object.
	 * @param path The folder relative to the working directory.
	 * @param name This name.
	 * @param extension The file extension.
	 * @throws Exception If any problem occurs while writing the object stream.
	 */
	public static <T> void saveObject(T object, String path, String name, String extension) throws Exception {
		// Saving the object
		FileOutputStream fos = new FileOutputStream(System.getProperty("user.dir") + System.getProperty("file.separator")
				+ path + System.getProperty("file.separator") + name + extension);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(object);
		oos.close();
		DataManager.tl("saveObject() : [" + object + "] has been saved.", Level.FINEST);
	}

	/**
	 * Saving the specified object.
	 *
	 * @param object This object.
	 * @throws Exception If any problem occurs while writing the object stream.
	 */
	public static <T> void saveObject(T object) throws Exception {
		// Saving the object
		saveObject(object, "", object.toString(), ".kob");
	}

	/**
	 * Load a serialized object from name + ".kob".
	 * 
	 * @param name The file path without extension.
	 * @param object Ignored; replaced by the read object.
	 * @return The read object.
	 * @throws Exception If any problem occurs while reading the object stream.
	 */
	public static <T> T loadObject(String name, T object) throws Exception {
		// Reading the object
		try (FileInputStream fis = new FileInputStream(name + ".kob");
				ObjectInputStream ois = new ObjectInputStream(fis)) {
		object = (T) ois.readObject();
		return object;
		}
	}

	/**
	 * Replace every line containing the tag by "#tag = value".
	 * 
	 * @param fullPath
	 *            of the file.
	 * @param tag
	 *            to find.
	 * @param value
	 *            to write.
	 * @return {@code false} if an error occurred, otherwise {@code true}.
	 */
	public static boolean replaceString(String fullPath, String tag, String value) {
		try {
			InputStream ips = new FileInputStream(fullPath);
			InputStreamReader ipsr = new InputStreamReader(ips);
			BufferedReader br = new BufferedReader(ipsr);
			String line;
			StringBuilder stringb = new StringBuilder();

			ArrayList<String> list = new ArrayList<>();

			while ((line = br.readLine()) != null) {
				if (line.contains(tag)) {
					line = "#" + tag + " = " + value;
				}
				list.add(line);
			}
			br.close();

			File f = new File(fullPath);

			if (f.delete()) {
				Thread.sleep(100);

				FileWriter fw = new FileWriter(fullPath, false);
				BufferedWriter output = new BufferedWriter(fw);

				for (String sss : list) {
					output.write(sss);
					output.newLine();
				}

				output.flush();
				output.close();
			} else {
				return false;
			}
		} catch (Exception e) {
			Tools_2.exceptionToLogger(e);
			return false;
		}
		return true;
	}

	public static void tl(Object o, Level lvl) {
		LoggerManager.tl(o, lvl);
	}

	public static void tl(Object o) {
		tl(o, Level.FINEST);
	}
}
