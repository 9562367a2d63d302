/*
 * Adds nothing to FriendFragment; setType gives each instance its relation type.
 */
package net.bravilix.welook.ui.fragment;

import android.view.View;

import net.bravilix.welook.data.ResponseCallback;

public class FriendFragment_Following extends FriendFragment implements
		View.OnClickListener, ResponseCallback {

}
