package com.Garmelix.EZhiXue.bean;

/**
 * The item ProgressAdapter hands to its click listener.
 */
public class Progress {
}
