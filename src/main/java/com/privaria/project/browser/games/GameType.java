/*
 * Serializable pair of a category id and its display name; GameTypesPage.loadTypes builds one each
 * for ids 39 to 42.
 */
package com.privaria.project.browser.games;

import java.io.Serializable;

public class GameType implements Serializable {
	
	private int typeId;
	private String typeName;
	
	public GameType(){
		
	}
	
	public GameType(int typeId, String typeName){
		this.typeId = typeId;
		this.typeName = typeName;
	}
	
}
