package com.velrifen.skusernames.fragments;

/**
 * Declares no members, so it holds no state and no behavior.
 */
public class UsersFragment {}
