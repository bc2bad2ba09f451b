package com.zalmefen.lib.lang.frame;

import com.zalmefen.frame.core.load.ReferencedLoader;
import com.zalmefen.frame.core.time.TimeContext;
import com.zalmefen.frame.core.time.TimeoutListener;
import com.zalmefen.lib.util.SetInt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <P>Una implementación de cargador de clases que permite usar un fichero jar
 * (a modo de directorio) para cargar las clases usando {@link ReferencedLoader}.</P>
 * 
 * <P>Este tipo de cargador de clases permite liberar el archivo jar
 * cuando no se ha usado ninguna clase tras un periodo de tiempo especificado
 * por el usuario.</P>
 * 
 * <P>El periodo de tiempo se puede especificar mediante el método estático
 * correspondiente o en el constructor.</P>
 */
public class ReferencedJarLoader extends ReferencedLoader implements TimeoutListener {
	/**Jar descomprimible*/
	protected String jarName;
	/**Objeto para acceder al jar*/
	protected JarFile jarFile;
	/**Dominio de las clases cargadas con el ClassLoader*/
	protected ProtectionDomain domain;
	/**Hash con los códigos de las rutas*/
	protected SetInt hashCodes;
	/**Se ha usado el fichero*/
	protected boolean isUsed;
	/**Tiempo de inactividad*/
	protected long lastTimeout;

	/**Periodo de tiempo de inactividad del fichero jar*/
	protected static TimeContext tContext;
	/**Modo en el que los ficheros están abiertos constantemente*/
	public static final int ALWAYS = 0;
	/**Modo en el que los ficheros no se abren específicamente*/
	public static final int CLOSE = -1;

	/**
	 * Construir un cargador de clases proveniente de su padre definido como
	 * cargador del sistema que cargará todo desde el <i>jarName</i> dado con el
	 * <i>domain</i> también dado.
	 * @param name El nombre del cargador de clases
	 * @param jarName El fichero jar de donde se cargarán las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 */
	public ReferencedJarLoader(String name, String jarName, ProtectionDomain domain) {
		super(name, null, null);
		this.jarName = jarName;
		this.domain = domain;
		// A null jarFile means the jar is closed; every lookup relies on that.
		jarFile = null;
	}

	/**
	 * Construir un cargador de clases proveniente desde su padre definido como
	 * cargador del sistema que cargará todo desde el <i>jarName</i> dado con el
	 * <i>domain</i> también dado.
	 * @param name El nombre del cargador de clases
	 * @param jarName El fichero jar de donde se cargarán las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 * @param tContext El contexto de tiempo con el que se cierra el fichero
	 * @see TimeContext
	 * @see #setTimeContext
	 */
	public ReferencedJarLoader(String name, String jarName, ProtectionDomain domain, TimeContext tContext) {
		this(name, jarName, domain);
		// tContext is static, so this replaces the context shared by every ReferencedJarLoader.
		this.tContext = tContext;
	}

	/**
	 * Construir un cargador de clases que cargará todo desde el <i>jarName</i>
	 * dado con el <i>domain</i> también dado. Utilizará como padre el <i>parent</i>
	 * dado como cargador.
	 * @param name El nombre del cargador de clases
	 * @param parent El cargador de clases del que heredará.
	 * @param jarName El fichero jar de donde se cargarán las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 */
	public ReferencedJarLoader(String name, ClassLoader parent, String jarName, ProtectionDomain domain) {
		super(name, parent, null);
		this.jarName = jarName;
		this.domain = domain;
		jarFile = null;
	}

	/**
	 * Construir un cargador de clases que cargará todo desde el <i>jarName</i>
	 * dado con el <i>domain</i> también dado. Utilizará como padre el <i>parent</i>
	 * dado como cargador.
	 * @param name El nombre del cargador de clases
	 * @param parent El cargador de clases del que heredará.
	 * @param jarName El fichero jar de donde se cargarán las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 * @param tContext El contexto de tiempo con el que se cierra el fichero
	 * @see TimeContext
	 * @see #setTimeContext
	 */
	public ReferencedJarLoader(String name, ClassLoader parent, String jarName, ProtectionDomain domain, TimeContext tContext) {
		this(name, parent, jarName, domain);
		this.tContext = tContext;
	}

	/**
	 * Establece el modo que utilizará el cargador para abrir el fichero jar. Éste
	 * puede estar abierto durante todo el tiempo, ser cerrado una vez utilizado
	 * (pasado cierto tiempo) o abierto sólo cuando se vayan a cargar clases con
	 * él.
	 * @param time El tiempo que los ficheros están abiertos. ReferencedJarLoader.ALWAYS
	 * indica que el fichero se ha de abrir ahora y mantenerse abierto, un valor negativo
	 * indica que se deben cerrar los ficheros al dejar de utilizarlos. Un valor mayor
	 * de cero indica el tiempo de inactividad.
	 * @throws IOException Si no es posible abrir los ficheros
	 * @see #openFile
	 * @see #closeFile
	 * @see TimeContext
	 */
	public synchronized void setMode(long time) throws IOException {
		// CLOSE (-1) or lower closes the jar now and stops inactivity tracking.
		if (time <= CLOSE) {
			if (jarFile != null) {
				closeFile();
			}
			if (tContext != null) {
				tContext.unregisterTimeoutListener(this);
			}
		} else {
			// Without a shared TimeContext a positive period falls back to ALWAYS, keeping the jar
			// open.
			if (time == ALWAYS || tContext == null) {
				if (jarFile == null) {
					openFile();
				}
				time = ALWAYS;
			}
		}
		lastTimeout = time;
	}

	/**Indica que ya ha pasado el tiempo de inactividad sin usar el cargador*/
	public synchronized void timeout() {
		// A tick that finds the loader used only restarts the period; the jar closes only after a
		// full period with no use.
		if (isUsed) {
			isUsed = false;
			if (tContext != null) {
				tContext.refreshTimeout(this);
			}
		} else {
			if (tContext != null) {
				tContext.unregisterTimeoutListener(this);
			}
			if (jarFile != null) {
				closeFile();
			}
		}
	}

	/**Establecer el contexto de tiempo compartido por todos los cargadores*/
	public static void setTimeContext(TimeContext timeContext) {
		tContext = timeContext;
	}

	/**
	 * Busca y carga, si lo encuentra, el <i>name</i> especificado en el archivo
	 * <i>jar</i> indicado durante la inicialización del cargador de clases. Utiliza
	 * el <i>domain</i> especificado también durante la construcción del cargador.
	 * @param name El nombre de la clase
	 * @return El objeto <i>Class</i> que representa la clase
	 * @throws ClassNotFoundException Si no encuentra la clase
	 */
	protected synchronized Class findClass(String name) throws ClassNotFoundException {
		// toClose stays true only when the jar was opened just for this call outside timed mode;
		// it is then closed on every exit.
		boolean toClose = false;
		if (jarFile == null) {
			try {
				openFile();
			} catch (IOException ioException) {
				throw new ClassNotFoundException(name);
			}
			toClose = true;
			// Timed mode leaves the jar open and registers for timeout() to close it.
			if (lastTimeout > ALWAYS) {
				tContext.registerTimeoutListener(this, lastTimeout, lastTimeout);
				isUsed = true;
				toClose = false;
			}
		} else if (lastTimeout >= ALWAYS) {
			isUsed = true;
			toClose = false;
		}
		String findName = name.replace('.', '/');
		// Fast rejection when the package directory has no entries in the jar.
		if (!checkHash(findName)) {
			if (toClose) {
				closeFile();
			}
			throw new ClassNotFoundException(name);
		}
		byte byteBuffer[];
		findName += ".class";
		// The code set can give false positives on a hash collision, so the entry is still looked
		// up.
		JarEntry entry = jarFile.getJarEntry(findName);
		if (entry == null) {
			if (toClose) {
				closeFile();
			}
			throw new ClassNotFoundException(name);
		}
		byteBuffer = new byte[1024];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			InputStream in = jarFile.getInputStream(entry);
			int read = in.read(byteBuffer, 0, 1024);
			while (read != -1) {
				buffer.write(byteBuffer, 0, read);
				read = in.read(byteBuffer, 0, 1024);
			}
			in.close();
		} catch (IOException ioException) {
			if (toClose) {
				closeFile();
			}
			throw new ClassNotFoundException(name);
		}
		// The bytes are already in the buffer, so the jar can be closed before defineClass.
		if (toClose) {
			closeFile();
		}
		try {
			byteBuffer = buffer.toByteArray();
			buffer.close();
		} catch (IOException ioException) {}
		return defineClass(name, byteBuffer, 0, byteBuffer.length, domain);
	}

	/**
	 * Devuelve el fichero especificado por <i>resourceName</i> leido como un objeto
	 * <i>URL</i>.
	 * @param resourceName La ruta relativa al directorio que representa el jar
	 * @return El objeto <i>URL</i> que representa el recurso o null si no se encuentra
	 */
	public synchronized URL getLocalResource(String resourceName) {
		boolean toClose = false;
		if (jarFile == null) {
			try {
				openFile();
			} catch (IOException ioException) {
				return null;
			}
			toClose = true;
			if (lastTimeout > ALWAYS) {
				tContext.registerTimeoutListener(this, lastTimeout, lastTimeout);
				isUsed = true;
				toClose = false;
			}
		} else if (lastTimeout >= ALWAYS) {
			isUsed = true;
			toClose = false;
		}
		if (!checkHash(resourceName)) {
			if (toClose) {
				closeFile();
			}
			return null;
		}
		JarEntry entry = jarFile.getJarEntry(resourceName);
		if (entry != null) {
			try {
				return new URL("jar:file:"+jarFile.getName()+"!/"+entry);
			} catch (MalformedURLException mue) {
				return null;
			} finally {
				// The URL only holds the jar path, so closing the jar here does not invalidate it.
				if (toClose) {
					closeFile();
				}
			}
		}
		if (toClose) {
			closeFile();
		}
		return null;
	}

	/**
	 * No implementado: siempre lanza una <i>RuntimeException</i>.
	 * @param resourceName La ruta relativa del recurso.
	 */
	public Enumeration getLocalResources(String resourceName) throws IOException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Devuelve el fichero especificado por <i>name</i> leido como un <i>InputStream</i>.
	 * La ruta especificada en <i>name</i> debe ser relativa desde la raiz del fichero.
	 * @param name La ruta relativa del fichero/recurso a cargar
	 * @return Un stream de bytes desde el que leer el fichero o null
	 */
	public synchronized InputStream getLocalResourceAsStream(String name) {
		byte byteBuffer[];
		boolean toClose = false;
		if (jarFile == null) {
			try {
				openFile();
			} catch (IOException ioException) {
				return null;
			}
			toClose = true;
			if (lastTimeout > ALWAYS) {
				tContext.registerTimeoutListener(this, lastTimeout, lastTimeout);
				isUsed = true;
				toClose = false;
			}
		} else if (lastTimeout >= ALWAYS) {
			isUsed = true;
			toClose = false;
		}
		if (!checkHash(name)) {
			if (toClose) {
				closeFile();
			}
			return null;
		}
		JarEntry entry = jarFile.getJarEntry(name);
		if (entry == null) {
			if (toClose) {
				closeFile();
			}
			return null;
		}
		byteBuffer = new byte[1024];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			InputStream in = jarFile.getInputStream(entry);
			int read = in.read(byteBuffer, 0, 1024);
			while (read != -1) {
				buffer.write(byteBuffer, 0, read);
				read = in.read(byteBuffer, 0, 1024);
			}
			in.close();
		} catch (IOException ioException) {
			if (toClose) {
				closeFile();
			}
			return null;
		}
		if (toClose) {
			closeFile();
		}
		try {
			byteBuffer = buffer.toByteArray();
			buffer.close();
		} catch (IOException ioException) {}
		return new ByteArrayInputStream(byteBuffer);
	}

	/**Abrir el fichero jar origen*/
	private void openFile() throws IOException {
		// An IOException propagates with jarFile still null; the code set is built only on the
		// first successful open.
		jarFile = new JarFile(jarName);
		if (hashCodes == null) {
			generateHash(jarFile);
		}
	}

	/**Cerrar el fichero deja todas las referencias a clases cargadas desde él*/
	private void closeFile() {
		try {
			// jarFile is cleared only when close succeeds.
			jarFile.close();
			jarFile = null;
		} catch (IOException ioException) {}
	}

	/**Comprueba si el nombre de la clase está en un hash conocido*/
	private boolean checkHash(String name) {
		// Root-level names are always accepted; others match on the hashCode of their directory
		// part.
		int index = name.lastIndexOf('/');
		if (index <= 0) {
			return true;
		}
		name = name.substring(0, index);
		int code = name.hashCode();
		return hashCodes.contains(code);
	}

	/**Genera el conjunto con los códigos de las rutas que contiene el jar*/
	private void generateHash(JarFile jar) {
		Enumeration entries = jar.entries();
		hashCodes = new SetInt();
		while (entries.hasMoreElements()) {
			JarEntry entry = (JarEntry)entries.nextElement();
			String entryName = entry.getName();
			int index = entryName.lastIndexOf('/');
			// Entries at the jar root add no code; checkHash accepts root names directly.
			if (index <= 0) {
				continue;
			}
			entryName = entryName.substring(0, index);
			int code = entryName.hashCode();
			hashCodes.add(code);
		}
	}
}
