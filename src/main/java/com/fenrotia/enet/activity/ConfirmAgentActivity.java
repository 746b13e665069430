/*
 * Shows the about-us layout and does nothing else; the layout is set in onCreate.
 */
package com.fenrotia.enet.activity;

import android.os.Bundle;

import com.fenrotia.enet.R;

public class ConfirmAgentActivity extends BaseAct{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aboutus);
	}
}
