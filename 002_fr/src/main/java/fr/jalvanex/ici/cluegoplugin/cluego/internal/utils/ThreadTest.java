/*
 * Starts a background thread that launches one JoinThread per available processor, all writing
 * random keys into one shared sorted map. It joins each worker in turn and then prints the map in
 * key order.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public class ThreadTest {

	public ThreadTest() {
		
		final int processors = Runtime.getRuntime().availableProcessors();
		System.out.println("#processors: " + processors);
		
		Thread myThread = new Thread() {
			@Override
			public void run() {
				
				ArrayList<Thread> threadList = new ArrayList<Thread>();
				
				// Wrapped as synchronized because the worker threads put into it concurrently.
				SortedMap<Double, String> maptest = Collections.synchronizedSortedMap(new TreeMap<Double, String>());
				
				for (int i=0; i<processors; i++) {
					
					JoinThread t = new JoinThread("Thread "+i,  maptest);
					t.setPriority(Thread.MIN_PRIORITY);
					t.start();
					threadList.add(t);					
				}
				
				// Wait for all!
				for (Thread thread : threadList) {
					try {
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
				}
				
				// Runs only after the join loop, once the workers have been joined.
				for (Double key : maptest.keySet()) {
					System.out.println(key+": " + maptest.get(key));
				}
				System.out.println("END!!!");
			}
		};

		myThread.start();
	}

	public static void main(String[] args) {
		new ThreadTest();
	}

	private class JoinThread extends Thread {

		private String text;
		/**
		 * Each worker does between 0 and 100 puts, each followed by a sleep shorter than 100 ms.
		 */
		private int runs = Math.round((float) Math.random() * 100);
		
		private SortedMap<Double, String> map;

		public JoinThread(String text, SortedMap<Double, String> map) {
			this.text = text;
			this.map = map;
		}

		@Override
		public void run() {

			System.out.println("Run now " + text);

			for (int i = 0; i < runs; i++) {
				// A random key equal to an existing one replaces that entry's text.
				map.put(Math.random() * 100, text);
				try {
					sleep((int) (Math.random() * 100));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println(text + " " + i);
			}
		}
	}

}
