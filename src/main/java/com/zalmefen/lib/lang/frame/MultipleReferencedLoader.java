package com.zalmefen.lib.lang.frame;

import com.zalmefen.frame.core.load.ReferencedLoader;
import com.zalmefen.frame.core.time.TimeContext;
import com.zalmefen.frame.core.time.TimeoutListener;
import com.zalmefen.lib.util.ArrayInt;
import com.zalmefen.lib.util.HashMapIntObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <P>Una implementación de cargador de clases que permite usar un directorio,
 * un árbol de directorios o una combinación de éstos y jars para cargar las
 * clases usando {@link ReferencedLoader}.</P>
 * 
 * <P>Este tipo de cargador de clases permite liberar los archivos jar/directorio
 * cuando no se ha usado ninguna clase tras un periodo de tiempo especificado
 * por el usuario.</P>
 * 
 * <P>El periodo de tiempo ({@link TimeContext}) se puede especificar mediante
 * el método estático correspondiente o en el constructor.</P>
 */
public class MultipleReferencedLoader extends ReferencedLoader implements TimeoutListener {
	/**Array de ficheros jar o carpetas origen de las clases*/
	protected File source[];
	/**Array de ficheros jar abiertos, para acceso rápido*/
	protected JarFile jarFiles[];
	/**Tabla hash con los códigos */
	protected HashMapIntObject hashTable;
	/**Dominio de las clases cargadas con el ClassLoader*/
	protected ProtectionDomain domain;
	/**Tiempo de inactividad*/
	protected long lastTimeout;
	/**Indica si se ha usado el fichero*/
	protected boolean isUsed;
	/**Indica si está añadir a <i>TimeContext</i>*/
	protected boolean isRegistered;
	/**Indica si ha sido realmente abierto a pesar de que no haya cargado ninguna clase*/
	protected boolean isOpen = false;
	/**Lista de todos los ítems*/
	protected ArrayInt allIndexes;

	/**Periodo de tiempo de inactividad de los ficheros*/
	protected static TimeContext tContext;
	/**Modo en el que los ficheros están abiertos constantemente*/
	public static final int ALWAYS = 0;
	/**Modo en el que los ficheros no se abren específicamente*/
	public static final int CLOSE = -1;
	/**
	 * Construir un cargador de clases proveniente de su padre definido como
	 * cargador del sistema que cargará todo desde el <i>source</i> dado con el
	 * <i>domain</i> también dado.
	 * @param name El nombre del cargador de clases
	 * @param source Los ficheros de los que cargará las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 * @throws NullPointerException Si algún existe algún argumento nulo
	 */
	public MultipleReferencedLoader(String name, File source[], ProtectionDomain domain) {
		// The parent is the one given by the superclass when passed null.
		super(name, null, null);
		this.source = source;
		this.domain = domain;
		// jarFiles runs parallel to source: slot i holds the open JarFile for source[i], or null
		// when source[i] is a directory, failed to open or is closed.
		jarFiles = new JarFile[source.length];
	}

	/**
	 * Construir un cargador de clases proveniente de su padre definido como
	 * cargador del sistema que cargará todo desde el <i>source</i> dado con el
	 * <i>domain</i> también dado.
	 * @param name El nombre del cargador de clases
	 * @param source Los ficheros de los que cargará las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 * @param tContext El tiempo de cierre de inactividad
	 * @see #setTimeContext
	 * @throws NullPointerException Si algún existe algún argumento nulo
	 */
	public MultipleReferencedLoader(String name, File source[], ProtectionDomain domain, TimeContext tContext) {
		this(name, source, domain);
		// tContext is static, so this assignment replaces the context for every
		// MultipleReferencedLoader, not just this one.
		this.tContext = tContext;
	}

	/**
	 * Construir un cargador de clases que cargará todo desde el <i>source</i>
	 * dado con el <i>domai</i> también dado. Utilizará como padre el <i>parent</i>
	 * dado como cargador.
	 * @param name El nombre del cargador de clases
	 * @param parent El cargador de clases del que heredará.
	 * @param source Los ficheros de los que cargará las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 * @throws NullPointerException Si algún existe algún argumento nulo
	 */
	public MultipleReferencedLoader(String name, ClassLoader parent, File source[], ProtectionDomain domain) {
		super(name, parent, null);
		this.source = source;
		this.domain = domain;
		jarFiles = new JarFile[source.length];
	}

	/**
	 * Construir un cargador de clases que cargará todo desde el <i>source</i>
	 * dado con el <i>domai</i> también dado. Utilizará como padre el <i>parent</i>
	 * dado como cargador.
	 * @param name El nombre del cargador de clases
	 * @param parent El cargador de clases del que heredará.
	 * @param source Los ficheros de los que cargará las clases
	 * @param domain El dominio de seguridad de las clases cargadas
	 * @param tContext El tiempo de cierre de inactividad
	 * @see #setTimeContext
	 * @throws NullPointerException Si algún existe algún argumento nulo
	 */
	public MultipleReferencedLoader(String name, ClassLoader parent, File source[], ProtectionDomain domain, TimeContext tContext) {
		this(name, parent, source, domain);
		this.tContext = tContext;
	}

	/**
	 * Establece el modo que utilizará el cargador para abrir los ficheros. Éstos
	 * pueden estar abiertos durante todo el tiempo, ser cerrados una vez utilizados
	 * (pasado cierto tiempo) o abiertos sólo cuando se vayan a cargar clases con
	 * él.
	 * @param time El tiempo que los ficheros están abiertos. MultipleReferencedLoader.ALWAYS
	 * indica el uso de las llamadas correspondientes <i>openFiles/closeFiles</i>, Un
	 * valor negativo indica que se deben cerrar. Un valor mayor de cero indica el tiempo
	 * de inactividad.
	 * @throws IOException Si no es posible abrir los ficheros
	 * @see #openFiles
	 * @see #closeFiles
	 * @see TimeContext
	 */
	public synchronized void setMode(long time) throws IOException {
		// Any value of CLOSE (-1) or lower closes the files now and stops inactivity tracking.
		if (time <= CLOSE) {
			closeFiles();
			if (tContext != null) {
				tContext.unregisterTimeoutListener(this);
			}
		} else {
			// Without a shared TimeContext a positive period cannot be honoured, so it falls back
			// to keeping the files open (ALWAYS).
			if (time == ALWAYS || tContext == null) {
				openFiles();
				time = ALWAYS;
			}
		}
		// A positive period with a context only records it; the files open lazily on the next
		// lookup, which is also where the listener gets registered.
		lastTimeout = time;
	}

	/**Indica que ya ha pasado el tiempo de inactividad sin usar el cargador*/
	public synchronized void timeout() {
		// Closing takes two steps: a tick that finds the loader used only clears the flag and
		// restarts the period, and only a tick with no use since the previous one closes the
		// files.
		if (isUsed) {
			isUsed = false;
			if (tContext != null) {
				tContext.refreshTimeout(this);
			}
		} else {
			if (tContext != null) {
				tContext.unregisterTimeoutListener(this);
				isRegistered = false;
			}
			closeFiles();
		}
	}

	/**Establecer el contexto de tiempo compartido por todos los cargadores*/
	public static void setTimeContext(TimeContext timeContext) {
		tContext = timeContext;
	}

	/**
	 * Buscar y cargar, si lo encuentra, el <i>name</i> especificado en los ficheros
	 * del <i>source</i> dado.
	 * @param name El nombre de la clase
	 * @return El objeto <i>Class</i> que representa la clase
	 * @throws ClassNotFoundException Si no encuentra la clase
	 */
	protected Class findClass(String name) throws ClassNotFoundException {
		// For example "a.b.C" is looked up as "a/b/C.class".
		byte buffer[] = getBytes(name.replace('.', '/') + ".class");
		return defineClass(name, buffer, 0, buffer.length, domain);
	}

	/**
	 * Devuelve el fichero especificado por <i>name</i> leido como un <i>InputStream</i>.
	 * La ruta especificada en <i>name</i> debe ser relativa desde la raiz de búsqueda ya
	 * sea una carpeta en el sistema local o un fichero Jar (sin incluir el <i>META-INF/</i>
	 * de los Jar).
	 * @param name La ruta relativa del fichero/recurso a cargar
	 * @return Un stream de bytes desde el que leer el fichero o null
	 */
	public InputStream getLocalResourceAsStream(String name) {
		try {
			// getBytes reports a missing resource through ClassNotFoundException; here that
			// becomes a null stream.
			return new ByteArrayInputStream(getBytes(name));
		} catch (ClassNotFoundException cnfe) {
			return null;
		}
	}

	/**
	 * Devuelve el fichero especificado por <i>name</i> leido como una <i>URL</i>.
	 * La ruta especificada en <i>name</i> debe ser relativa desde la raiz de búsqueda ya
	 * sea una carpeta en el sistema local o un fichero Jar (sin incluir el <i>META-INF/</i>
	 * de los Jar).
	 * @param name La ruta relativa del fichero/recurso requerido
	 * @return El objeto <i>URL</i> que representa el recurso o null si no se encuentra
	 */
	public URL getLocalResource(String name) {
		URL url = null;
		// Sources are tried in array order and the first match wins; this path skips the hash and
		// the open jars.
		for(int i=0; i<source.length && url == null; i++){
			url = getResourceURL(source[i], name);
		}
		return url;
	}

	/**
	 * No implementado: siempre lanza una <i>RuntimeException</i>.
	 * @param resourceName La ruta relativa del recurso.
	 */
	public Enumeration getLocalResources(String resourceName) throws IOException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Busca y carga, si lo encuentra, el <i>name</i> especificado en los archivos
	 * <i>jar</i> indicados durante la inicialización del cargador de clases (ordenadas
	 * respecto al índice). Utiliza el <i>domain</i> especificado también durante la
	 * construcción del cargador.
	 * @param name El nombre de la clase o recurso
	 * @return Un array con los _bytes de la clase o fichero
	 * @throws ClassNotFoundException Si no encuentra la clase
	 */
	private synchronized byte[] getBytes(String name) throws ClassNotFoundException {
		// toClose stays true only when the files were opened just for this call and no inactivity
		// period applies, so they are shut again before returning.
		boolean toClose = false;
		if (!isOpen) {
			openFiles();
			toClose = true;
			// Timed mode keeps the files open after this call and lets timeout() close them later.
			if (lastTimeout > ALWAYS) {
				tContext.registerTimeoutListener(this, lastTimeout, lastTimeout);
				isUsed = true;
				toClose = false;
			}
		} else if (lastTimeout >= ALWAYS) {
			isUsed = true;
			toClose = false;
		}
		// A null list means no source contains the entry's directory, so no file is touched.
		ArrayInt files = checkHash(name);
		if (files == null) {
			if (toClose) {
				closeFiles();
			}
			throw new ClassNotFoundException(name);
		}
		// Candidates are tried in source order; an IOException from one moves on to the next.
		for(int i=0; i<files.size(); i++) {
			int indexFile = files.elementAt(i);
			// A null slot is read as a directory; for a jar that is not open the read fails and
			// the next candidate is tried.
			if (jarFiles[indexFile] == null) {
				try {
					FileInputStream in = new FileInputStream(new File(source[indexFile], name));
					byte byteBuffer[] = new byte[1024];
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int read = in.read(byteBuffer, 0, 1024);
					while (read != -1) {
						buffer.write(byteBuffer, 0, read);
						read = in.read(byteBuffer, 0, 1024);
					}
					byteBuffer = buffer.toByteArray();
					buffer.close();
					in.close();
					if (toClose) {
						closeFiles();
					}
					return byteBuffer;
				} catch (IOException ioe) {}
			} else {
				try {
					byte res[] = getBytesJar(jarFiles[indexFile], name);
					if (toClose) {
						closeFiles();
					}
					return res;
				} catch (IOException e) {}
			}
		}
		// Every candidate failed, which can happen on a hash collision or when the directory
		// exists but the entry does not.
		if (toClose) {
			closeFiles();
		}
		throw new ClassNotFoundException(name);
	}

	/**Recuperar los bytes de la clase indicada por <i>name</i> de un objeto <i>JarFile</i>*/
	private byte[] getBytesJar(JarFile jar, String name) throws IOException {
		// A missing entry is reported as IOException so getBytes falls through to the next
		// candidate.
		JarEntry entry = jar.getJarEntry(name);
		if (entry != null) {
			byte byteBuffer[] = new byte[1024];
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			InputStream in = jar.getInputStream(entry);
			int read = in.read(byteBuffer, 0, 1024);
			while (read != -1) {
				buffer.write(byteBuffer, 0, read);
				read = in.read(byteBuffer, 0, 1024);
			}
			byteBuffer = buffer.toByteArray();
			buffer.close();
			in.close();
			return byteBuffer;
		} else {
			throw new IOException(name);
		}
	}

	/**Devolver la <i>URL</i> de los recursos de un directorio o fichero.jar*/
	private URL getResourceURL(File file, String resourceName) {
		try {
			if (file == null) {
				return null;
			}
			if (!file.exists()) {
				return null;
			}
			if (file.isDirectory()) {
				File resource = new File(file, resourceName);
				if (resource.exists()) {
					try {
						// The path text is used as is to build the URL.
						return new URL("file:" + resource.toString());
					} catch (MalformedURLException mue) {
						return null;
					}
				}
			} else {
				ZipFile zipFile = null;
				try {
					// Opens its own ZipFile, closed in the finally, so this works whether or not
					// openFiles has been called.
					zipFile = new ZipFile(file);
					ZipEntry entry = zipFile.getEntry(resourceName);
					if (entry == null) {
						return null;
					}
					try {
						return new URL("jar:file:"+file.toString()+"!/"+entry);
					} catch (MalformedURLException mue) {
						return null;
					}
				} finally {
					if (zipFile != null) {
						zipFile.close();
					}
				}
			}
		} catch(Exception e) {}
		return null;
	}

	/**Abrir los ficheros origen*/
	public void openFiles() {
		// isOpen is set even if every jar fails to open.
		isOpen = true;
		for(int i=0; i<jarFiles.length; i++) {
			// Only regular files are opened as jars; a failure leaves the slot null.
			if (source[i].isFile()) {
				try {
					jarFiles[i] = new JarFile(source[i]);
				} catch (IOException ioe) {}
			}
		}
		// The hash is built once, after the jars are open, because addJarFile reads the open
		// JarFile; later changes to the sources are not reflected.
		if (hashTable == null) {
			generateHash(source);
		}
	}

	/**Cerrar los ficheros deja todas las referencias a clases cargadas desde ellos*/
	public void closeFiles() {
		isOpen = false;
		for(int i=0; i<jarFiles.length; i++) {
			// A slot is cleared only when close succeeds; on failure the old JarFile is kept.
			if (jarFiles[i] != null) {
				try {
					jarFiles[i].close();
					jarFiles[i] = null;
				} catch (IOException ioe) {}
			}
		}
	}

	/**Comprueba si el nombre de la clase está en un hash conocido*/
	private ArrayInt checkHash(String name) {
		// The key is the directory part of the name, e.g. "com/a/B.class" gives "com/a".
		int index = name.lastIndexOf('/');
		// Names at the root (no '/', or only a leading one) may be in any source, so every
		// existing source is a candidate.
		if (index <= 0) {
			return allIndexes;
		}
		name = name.substring(0, index);
		int code = name.hashCode();
		// Lookup is by hashCode only, so a collision can list sources that lack the directory;
		// getBytes tolerates that.
		return (ArrayInt)hashTable.get(code);
	}

	/**Genera la tabla hash de rutas y la lista de índices de los ficheros existentes*/
	private void generateHash(File src[]) {
		hashTable = new HashMapIntObject();
		allIndexes = new ArrayInt();
		for(int i=0; i<src.length; i++) {
			// Sources missing when the hash is built are left out for good, even if they appear
			// later.
			if(!src[i].exists()) {
				continue;
			}
			allIndexes.add(i);
			if (src[i].isDirectory()) {
				addDirectory(src[i], null, i);
			} else if (jarFiles[i] != null) {
				addJarFile(jarFiles[i], i);
			}
		}
	}

	/**Añadir ficheros contenidos en un directorio al hash*/
	private void addDirectory(File file, String prefix, int fileIndex) {
		// list() returns null when the path cannot be listed; that subtree is skipped.
		String list[] = file.list();
		if (list == null) {
			return;
		}
		for(int i=0; i<list.length; i++) {
			File temp = new File(file, list[i]);
			// Only directories are registered, by path relative to the root; a tree with
			// com/a/B.class yields "com" and "com/a".
			if (!temp.isFile()) {
				String entryName;
				if (prefix == null) {
					entryName = list[i];
				} else {
					entryName = prefix+'/'+list[i];
				}
				int code = entryName.hashCode();
				ArrayInt files = (ArrayInt)hashTable.get(code);
				if (files == null) {
					files = new ArrayInt();
					hashTable.put(code, files);
				}
				files.add(fileIndex);
				addDirectory(temp, entryName, fileIndex);
			}
		}
	}

	/**Añadir ficheros contenidos en un jar al hash*/
	private void addJarFile(JarFile jar, int fileIndex) {
		Enumeration entries = jar.entries();
		// Jar entries of one directory usually come together, so a repeat of the previous code is
		// skipped; non-adjacent repeats add the index again, which can leave duplicates in a list.
		// A code of 0 is never skipped.
		int lastCode = 0;
		while (entries.hasMoreElements()) {
			JarEntry entry = (JarEntry)entries.nextElement();
			String entryName = entry.getName();
			int index = entryName.lastIndexOf('/');
			if (index <= 0) {
				continue;
			}
			entryName = entryName.substring(0, index);
			int code = entryName.hashCode();
			if (code == lastCode && lastCode != 0) {
				continue;
			} else {
				lastCode = code;
			}
			ArrayInt files = (ArrayInt)hashTable.get(code);
			if (files == null) {
				files = new ArrayInt();
				hashTable.put(code, files);
			}
			files.add(fileIndex);
		}
	}
}
