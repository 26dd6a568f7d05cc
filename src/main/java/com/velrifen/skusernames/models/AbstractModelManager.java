/*
 * Contract for a user data source in which every operation takes its request fields as a string
 * map. getUsers returns a list, and postUser also takes a file map and returns one Users.
 */
package com.velrifen.skusernames.models;

import com.velrifen.skusernames.entities.Users;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbstractModelManager {

	public abstract ArrayList<Users> getUsers(Map<String, String> map);
	public abstract void setPopular(Map<String, String> map);
	public abstract void deleteUser(Map<String, String> map); 
	public abstract void reportUser(Map<String, String> map); 
	public abstract Users postUser(Map<String, String> map, Map<String, String> files);
}
