package com.evreno.statussaver.model;

/** A saved status as the Favorites tab lists it; it holds what a StatusModel holds. */
public class FavModel extends StatusModel {
}
