/*
 * Holds one recommended search keyword: an id, the keyword text, an upload time, a position and a
 * trend status. The status is stored as a SearchKey.Status value but set from an integer code,
 * which the setter turns into the enum.
 */
package com.privaria.easyplay.bean.v1_5;

import java.util.Date;

public class RecKey {
	 
	    private Integer id;

	    private String recKeyWord;

	    private Date uploadTime;

	    private Integer position;

	    private SearchKey.Status searchStatus;

	    public Integer getId() {
	        return id;
	    }

	    public void setId(Integer id) {
	        this.id = id;
	    }

	    public String getRecKeyWord() {
	        return recKeyWord;
	    }

	    public void setRecKeyWord(String recKeyWord) {
	        // Strips surrounding whitespace on the way in, so " foo " is stored as "foo"; null
	        // stays null.
	        this.recKeyWord = recKeyWord == null ? null : recKeyWord.trim();
	    }

	    public Date getUploadTime() {
	        return uploadTime;
	    }

	    public void setUploadTime(Date uploadTime) {
	        this.uploadTime = uploadTime;
	    }

	    public Integer getPosition() {
	        return position;
	    }

	    public void setPosition(Integer position) {
	        this.position = position;
	    }

	    public SearchKey.Status getSearchStatus() {
	        return searchStatus;
	    }

	    /**
	     * Maps 0 to NEW_WORD, 1 to NUM_UP, 2 to NUM_DOWN and 3 to NUM_NOCHANGE, and any other
	     * number also to NEW_WORD; a null argument throws NullPointerException when the switch
	     * unboxes it.
	     */
	    public void setSearchStatus(Integer searchStatus) {
	        switch (searchStatus) {
	            case 0:
	                this.searchStatus = SearchKey.Status.NEW_WORD;
	                break;
	            case 1:
	                this.searchStatus = SearchKey.Status.NUM_UP;
	                break;
	            case 2:
	                this.searchStatus = SearchKey.Status.NUM_DOWN;
	                break;
	            case 3:
	                this.searchStatus = SearchKey.Status.NUM_NOCHANGE;
	                break;
	            default:
	                this.searchStatus = SearchKey.Status.NEW_WORD;
	                break;
	        }
	    }

}
