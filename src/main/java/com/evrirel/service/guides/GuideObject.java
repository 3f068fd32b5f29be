/*
 * Holds one titled guide as two parallel lists, step text and drawable resource id. addStep
 * appends to both together, so index i of each list describes the same step. It is Serializable,
 * which lets GuidesList pass it in an Intent extra.
 */
package com.evrirel.service.guides;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideObject implements Serializable{
public ArrayList<String> textList;
public ArrayList<Integer> imageList;
public String mTitle;

	public GuideObject(String title) {
		mTitle = title;
		textList = new ArrayList<String>();
		imageList = new ArrayList<Integer>();
	}
	
	public void addStep(String text, int image) {
		textList.add(text);
		imageList.add(image);
	}
	
	public String getText(int pos) {
		return textList.get(pos);
	}
	
	public int getImageId(int pos) {
		return imageList.get(pos);
	}
	
	public int getSteps() {
		return textList.size();
	}
	
}
