package com.zalmefen.frame.core.time;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <P>Contexto de tiempo que avisa a los {@link TimeoutListener} registrados
 * cuando pasa su tiempo de espera, usando un <i>java.util.Timer</i> (hilo
 * demonio).</P>
 *
 * <P>Cada oyente tiene un solo registro; uno nuevo sustituye al anterior. Los
 * avisos se hacen sin tener el bloqueo del contexto.</P>
 */
public class TimeContext {
	/**Hilo que lanza los avisos*/
	protected Timer timer = new Timer("TimeContext", true);
	/**Tarea programada de cada oyente*/
	protected Map tasks = new HashMap();
	/**Espera y periodo de cada oyente*/
	protected Map times = new HashMap();

	/**
	 * Avisar a <i>listener</i> tras <i>delayTime</i> ms y luego cada <i>repeatTime</i> ms
	 * (una sola vez si <i>repeatTime</i> no es mayor que cero).
	 * @param listener El oyente
	 * @param delayTime La espera hasta el primer aviso
	 * @param repeatTime El periodo entre avisos
	 */
	public synchronized void registerTimeoutListener(final TimeoutListener listener, long delayTime, long repeatTime) {
		// Cancels any earlier task first, so each listener has at most one scheduled task at a
		// time.
		unregisterTimeoutListener(listener);
		TimerTask task = new TimerTask() {
			public void run() {
				// Runs on the timer's daemon thread, which does not hold this context's lock.
				listener.timeout();
			}
		};
		tasks.put(listener, task);
		times.put(listener, new long[] {delayTime, repeatTime});
		// A repeatTime of zero or less schedules a single run, because Timer.schedule rejects a
		// non-positive period.
		if (repeatTime > 0) {
			timer.schedule(task, delayTime, repeatTime);
		} else {
			timer.schedule(task, delayTime);
		}
	}

	/**Anular el registro de <i>listener</i>; nada si no está registrado*/
	public synchronized void unregisterTimeoutListener(TimeoutListener listener) {
		TimerTask task = (TimerTask) tasks.remove(listener);
		if (task != null) {
			task.cancel();
		}
		times.remove(listener);
	}

	/**Volver a empezar la espera de <i>listener</i> con la misma espera y periodo*/
	public synchronized void refreshTimeout(TimeoutListener listener) {
		// A one-shot listener keeps its times entry after it fires, so refreshing it schedules it
		// again. Unregistered listeners are ignored.
		long time[] = (long[]) times.get(listener);
		if (time != null) {
			registerTimeoutListener(listener, time[0], time[1]);
		}
	}
}
