package com.calderio.utils;

/**
 * 登录用户
 */
public class User {
}
