/*
 * Prints each notification argument to standard output; a null argument, which GbtCommandHelps
 * sends while its tags are unset, prints the word null.
 */
package Gbt.utility.APIDesignTest;

import java.util.Observable;
import java.util.Observer;

public class GbtHelpsObserver implements Observer {

	@Override
	public void update(Observable o, Object arg) {
		System.out.println((String) arg);
	}

}
