/*
 * Click handler that does nothing; setting it makes a view take taps.
 */
package com.ht.ads;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	EmptyClickListener() {}
	
	@Override
	public void onClick(View v) {}
	
}
