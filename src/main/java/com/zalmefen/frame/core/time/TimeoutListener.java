package com.zalmefen.frame.core.time;

/**
 * Objeto al que un {@link TimeContext} avisa cuando pasa su tiempo de espera.
 */
public interface TimeoutListener {
	/**Indica que ya ha pasado el tiempo de espera registrado*/
	void timeout();
}
