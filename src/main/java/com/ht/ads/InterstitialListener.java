/*
 * Ad event listener for one InterstitialAd; each callback forwards to the base class, and c() also
 * asks the owner to load again, so the slot gets a new request after that event.
 */
package com.ht.ads;

class InterstitialListener extends com.google.android.gms.ads.a_2 {
	final InterstitialAd owner;
	
	InterstitialListener(InterstitialAd owner) {
		this.owner = owner;
	}
	
	@Override
	public void a() {
		super.a();
	}

	@Override
	public void a(int code) {
		super.a(code);
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		super.c();
		owner.loadAd();
	}

	@Override
	public void d() {
		super.d();
	}
}
