package com.valdetor.jianzhu.model;

/**
 * 一级标题
 */
public class FirstTitleItem {
}
