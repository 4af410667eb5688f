package com.valdetor.jianzhu.model;

/**
 * 热门课程（推荐列表里的课程，不带原价）
 */
public class GetHot extends Course {
}
