/*
 * Empty type that declares no fields or methods.
 */
package com.mitano.forbes.bean;

public class ChannelRecommendBean {
}
