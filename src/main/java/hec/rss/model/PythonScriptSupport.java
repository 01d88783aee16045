/*
 * Jython support shared by scripted rules and state variables. initialize starts the Jython
 * runtime once (no site import, no package cache written to disk). compile turns a script's text
 * into code; given the script's file it compiles under that name (tracebacks name the file) and
 * puts the file's folder (the network's scripts folder) on the Python path, so that a script can
 * import the modules kept beside it. reset, called before a compute builds its interpreter, drops
 * the modules imported from those folders, so that the compute imports them again as they are
 * now. All interpreters share the one Python system state, and so the path and the modules.
 */
package hec.rss.model;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

import org.python.core.CompileMode;
import org.python.core.CompilerFlags;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

public final class PythonScriptSupport {

	/** the folders of compiled script files put on the Python path */
	private static final Set<String> scriptFolders = new LinkedHashSet<String>();
	private static boolean initialized;

	private PythonScriptSupport() {
	}

	/** starts the Jython runtime (once) */
	public static synchronized void initialize() {
		if (initialized) {
			return;
		}
		Properties props = new Properties();
		props.setProperty("python.import.site", "false");
		props.setProperty("python.cachedir.skip", "true");
		PySystemState.initialize(System.getProperties(), props, new String[0]);
		initialized = true;
	}

	/**
	 * Starts the runtime if need be and forgets the modules imported from the script folders, so
	 * that the next import reads them again.
	 */
	public static synchronized void reset() {
		initialize();
		if (scriptFolders.isEmpty()) {
			return;
		}
		PyObject modules = Py.getSystemState().modules;
		PyObject keys = modules.invoke("keys");
		for (PyObject key : keys.asIterable()) {
			PyObject module = modules.__finditem__(key);
			PyObject file = module == null ? null : module.__findattr__("__file__");
			if (file instanceof PyString && inScriptFolder(file.toString())) {
				modules.__delitem__(key);
			}
		}
	}

	private static boolean inScriptFolder(String file) {
		String path = new File(file).getAbsolutePath();
		for (String folder : scriptFolders) {
			if (path.startsWith(folder + File.separator)) {
				return true;
			}
		}
		return false;
	}

	/** readies a new interpreter for a compute's scripts (see setupInterpreter) */
	public static void setup(PythonInterpreter interpreter, RmiFileManager fileManager) {
		setupInterpreter(interpreter, fileManager);
	}

	/**
	 * Readies a new interpreter for a compute's scripts: the runtime is started and the script
	 * folders known so far are on the interpreter's Python path. The file manager is the
	 * workspace's; the scripts' own files are named to compile by their paths.
	 */
	public static synchronized void setupInterpreter(PythonInterpreter interpreter, RmiFileManager fileManager) {
		initialize();
		PyList path = interpreter.getSystemState().path;
		for (String folder : scriptFolders) {
			addToPath(path, folder);
		}
	}

	/**
	 * Compiles a script to run in an interpreter: null for a script without text. fileName is the
	 * script's file (null for a snippet); its folder is put on the Python path.
	 *
	 * @throws org.python.core.PyException (a SyntaxError) when the script does not compile
	 */
	public static PyCode compile(String script, String fileName) {
		if (script == null || script.trim().isEmpty()) {
			return null;
		}
		initialize();
		if (fileName != null) {
			addScriptFolder(new File(fileName).getAbsoluteFile().getParent());
		}
		return Py.compile_flags(script, fileName == null ? "<script>" : fileName, CompileMode.exec,
			new CompilerFlags());
	}

	private static synchronized void addScriptFolder(String folder) {
		if (folder == null || !scriptFolders.add(folder)) {
			return;
		}
		addToPath(Py.getSystemState().path, folder);
	}

	private static void addToPath(PyList path, String folder) {
		PyString entry = Py.newString(folder);
		if (!path.__contains__(entry)) {
			path.append(entry);
		}
	}
}
