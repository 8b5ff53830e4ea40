/*
 * getDummyData returns a new, empty list of VoiceListModel items on every call.
 */
package ixvenix.jkt48.calc;

import ixvenix.jkt48.calc.model.VoiceListModel;

import java.util.ArrayList;

public class Dummy {
	public static ArrayList<VoiceListModel> getDummyData() {
		ArrayList<VoiceListModel> list_model = new ArrayList<VoiceListModel>();
		return list_model;
	}
}
