package com.elterel.user.model;

public class User {

}
