package com.zalmefen.frame.core.load;

import java.net.URL;

/**
 * <P>Cargador de clases base de los cargadores que buscan las clases y los
 * recursos en sus propios ficheros (ver <i>com.zalmefen.lib.lang.frame</i>).</P>
 *
 * <P>Las subclases definen <i>findClass</i> y {@link #getLocalResource}; este
 * último también lo usa <i>getResource</i> tras preguntar al padre.</P>
 */
public abstract class ReferencedLoader extends ClassLoader {
	/**
	 * Construir un cargador de clases con nombre.
	 * @param name El nombre del cargador de clases
	 * @param parent El cargador padre o null para el cargador del sistema
	 * @param references Otros cargadores referenciados (no se usan aquí)
	 */
	protected ReferencedLoader(String name, ClassLoader parent, ClassLoader references[]) {
		// A null parent is replaced by the system class loader, so delegation never starts at the
		// bootstrap loader. The references array is not stored.
		super(name, parent != null ? parent : ClassLoader.getSystemClassLoader());
	}

	/**
	 * Devuelve el recurso <i>name</i> de los ficheros propios del cargador.
	 * @param name La ruta relativa del recurso
	 * @return El objeto <i>URL</i> del recurso o null si no se encuentra
	 */
	public abstract URL getLocalResource(String name);

	/**Buscar el recurso en los ficheros propios del cargador*/
	protected URL findResource(String name) {
		// ClassLoader.getResource calls this after the parent misses, so local lookups always go
		// through getLocalResource.
		return getLocalResource(name);
	}
}
