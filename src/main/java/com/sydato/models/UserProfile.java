/*
 * Plain holder of user profile fields with public members and no behaviour; unlike User, it has no
 * JSON keys or Parcel support.
 */
package com.sydato.models;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

  public int id;
  public String idLegacy;
  public String avatar;
  public String phoneNumber;
  public String firstName;
  public String lastName;
  public String email;
  public String gender;
  public String cover;
  public boolean isStaff;
  public boolean verified;
  public AppProfile appProfile;
  public List<UserAccount> accounts;
  public ArrayList<Integer> interestIds;
}
