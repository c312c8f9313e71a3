/*
 * Interpolates each property from starts[i] toward ends[i] by a progress p taken from an easing
 * curve. update adds the elapsed time to passedTime, chooses the curve by type and writes the
 * results into positions. Once passedTime passes duration, p becomes 1 and isMotionFinished is
 * set. The state can be saved to a Bundle and rebuilt from it, using numbered keys for each
 * property.
 */
package com.peldedex.fliparchery.utils;

import android.os.Bundle;

/**
 * this class creates tween animations
 * you need to initialize the class with the start and end values of your tween and the duration of the tween(in ms) 
 * after this you have to call the update method every frame with the number of ms that have passed since the last update
 * the update method updates all properties and populates the positions array with the new values
 *
 %%%%%%%%% '' Remember to call @update method for animation '' %%%%%%%%%
 *
 */

public class Tween {

	private static final String TAG = "Tween";
	private static final float PI_M2 = 2 * (float) Math.PI;
	private static final float PI_D2 = (float) Math.PI / 2;

	public static final int	TYPE_EASE_LINEAR		= 0;
	public final static int	TYPE_EASE_IN		 	= 1;
	public final static int	TYPE_EASE_OUT           = 2;
	public final static int	TYPE_EASE_IN_OUT		= 3;
	public final static int	TYPE_ELASTIC_EASE_IN	= 4;
	public final static int	TYPE_ELASTIC_EASE_OUT	= 5;

	private int type = TYPE_EASE_LINEAR;

	private int duration;
	public int passedTime = 0;

	public float starts[];
	public float ends[];
	public float positions[];

	/**
	 * Last computed progress. The quadratic and linear curves keep it between 0 and 1, while the
	 * elastic curves overshoot that range before they settle.
	 */
	private float p = 0;

	public boolean isMotionFinished = false;

	public Tween(float starts[], float ends[], int duration, int parType) {
		this.starts = starts;
		this.ends = ends;
		this.duration = duration;
		this.type = parType;
		init();
	}
	/**
	 * positions starts as all zeros until the first update, and isMotionFinished is not stored;
	 * the next update sets it again if passedTime is past duration.
	 */
	public Tween(Bundle dataBundle){
		this.type = dataBundle.getInt("type");
		this.duration = dataBundle.getInt("duration");
		this.passedTime = dataBundle.getInt("passedTime");
		this.p = dataBundle.getFloat("p");

		int propCount = dataBundle.getInt("propCount");
		starts = new float[propCount];
		ends = new float[propCount];
		for(int i = 0 ; i < propCount ; i++){
			starts[i] = dataBundle.getFloat("starts"+i);
			ends[i] = dataBundle.getFloat("ends"+i);
		}
		init();
	}
	/**
	 * ends is indexed with starts.length throughout, so both arrays must have the same length.
	 */
	public void init(){
		positions = new float[starts.length];
	}
	public Bundle getDataBundle(){
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("duration", duration);
		bundle.putInt("passedTime", passedTime);
		bundle.putFloat("p", p);
		// Each property is stored as "startsN" and "endsN", with N from 0 to propCount - 1,
		// matching the Bundle constructor.
		bundle.putInt("propCount", starts.length);
		for(int i = 0 ; i < starts.length ; i++){
			bundle.putFloat("starts"+i, starts[i]);
		}
		for(int i = 0 ; i < starts.length ; i++){
			bundle.putFloat("ends"+i, ends[i]);
		}
		return bundle;
	}

	/**
	 * updates the positions array
	 *
	 * @param deltaTime : ms since last update
	 */
	public void update(int deltaTime) {
		passedTime += deltaTime;
		// At exactly passedTime == duration the curve is still used, and every curve here returns
		// 1 at t = d.
		if (passedTime <= duration) {
			switch (type) {
				case TYPE_EASE_LINEAR:{
					p = easeLinear(passedTime, 0, 1, duration);
				} break;
				case TYPE_EASE_IN:{
					p = easeIn(passedTime, 0, 1, duration);
				} break;
				case TYPE_EASE_OUT:{
					p = easeOut(passedTime, 0, 1, duration);
				} break;
				case TYPE_EASE_IN_OUT: {
					p = easeInOut(passedTime, 0, 1, duration);
				} break;
				case TYPE_ELASTIC_EASE_IN: {
					p = elasticEaseIn(passedTime, 0, 1, duration, 0, 0);
				} break;
				case TYPE_ELASTIC_EASE_OUT: {
					p = elasticEaseOut(passedTime, 0, 1, duration, 0, 0);
				} break;
			}
		} else {
			p = 1;
			isMotionFinished = true;
		}
		for (int i = 0; i < starts.length; i++) {
			// Both branches work out to starts[i] + (ends[i] - starts[i])·p; for example, start
			// 10, end 0 and p 0.25 give 7.5.
			if (starts[i] <= ends[i]) {
				positions[i] = starts[i] + (ends[i] - starts[i]) * p;
			} else {
				positions[i] = starts[i] - (starts[i] - ends[i]) * p;
			}
		}
	}

	public float easeIn(float parT, float parB, float parC, float parD) {
		// Quadratic in u = t/d; for example, t = 250 and d = 1000 give 0.0625.
		return parC * (parT /= parD) * parT + parB;
	}

	public float easeOut(float parT, float parB, float parC, float parD) {
		// Computes -c·u·(u - 2); for example, u = 0.25 gives 0.4375.
		return -parC * (parT /= parD) * (parT - 2) + parB;
	}

	public float easeInOut(float parT, float parB, float parC, float parD) {
		// u = t/(d/2). The first half uses c/2·u², and the second half decrements u and mirrors
		// the curve. For example, t = 750 and d = 1000 give u = 1.5, then 0.5; 0.5·(-1.5) - 1 =
		// -1.75, which gives 0.875.
		if ((parT /= parD / 2) < 1) {
			return parC / 2 * parT * parT + parB;
		}
		return -parC / 2 * ((--parT) * (parT - 2) - 1) + parB;
	}
	public float easeLinear( float parT , float parB , float parC , float parD ) {
						return parC * parT / parD + parB;
	}

	//for elastic tween
	public float elasticEaseIn(float time, float b, float c, float d, float a, float p) {


		// The checks at t = 0 and t = d pin the endpoints exactly. update passes 0 for a and p, so
		// p becomes 0.3·d, a becomes c and s becomes p/4.
		if (time == 0f)
			return b;

		if ((time /= d) == 1f)
			return b + c;

		if (p == 0f)
			p = d * 0.3f;

		float s;
		if (a == 0f || (a < Math.abs(c))) {
			a = c;
			s = p / 4f;
		} else {
			s = p / PI_M2 * (float) Math.asin(c / a);
		}

		// After time -= 1, 2^(10·time) grows from 2^-10 at the start to 1 at the end. time·d is in
		// milliseconds before the end, so the sine's period is p milliseconds.
		return -(a * (float) Math.pow(2, 10 * (time -= 1f)) * (float) Math
				.sin((time * d - s) * (2 * Math.PI) / p))
				+ b;
	}

	public float elasticEaseOut(float time, float b, float c, float d, float a, float p) {

		if (time == 0f)
			return b;

		if ((time /= d) == 1f)
			return b + c;

		if (p == 0f)
			p = d * 0.3f;

		float s;
		if (a == 0 || (a < Math.abs(c))) {
			a = c;
			s = p / 4f;
		} else {
			s = p / PI_M2 * (float) Math.asin(c / a);
		}

		// The amplitude decays as 2^(-10·u) around c, so the result oscillates past the target
		// before settling at b + c.
		return ((a * (float) Math.pow(2, -10 * time) * (float) Math
				.sin((time * d - s) * (2 * Math.PI) / p)) + c + b);
	}

}
