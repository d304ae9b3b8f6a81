/*
 * Holds one user profile as plain fields and converts it to and from a binary field stream and an
 * org.json JSONObject, through readFromBinary, writeToBinary, readFromJson and writeToJson. The
 * FIELD_ constants at the bottom give each field a number and a type code for the binary form, and
 * a key, read with getValue(), for the JSON form. A string field counts as absent while it is
 * null. The readers record each of the fourteen int and long fields in the presence array as they
 * fill it. Both writers emit every number but skip null strings, so a JSON round trip restores the
 * strings and raises all fourteen flags.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * Final, so once the instanceof test in equals(Object) passes, the other object is exactly this
 * class.
 */
public final class ProfileRecord
  implements Struct
{
  private static final StructDesc STRUCT_DESC = new StructDesc("");
  /**
   * String fields use null to mean absent: both writers leave a null string out, and the isSet
   * helpers and equals test presence by null.
   */
  public String address;
  /**
   * int and long fields cannot be null. Their read state lives in the presence array, while the
   * writers and equals use the value alone.
   */
  public int age;
  // flags for the primitive fields that were read, in field id order
  public boolean[] presence = new boolean[14];
  public String avatarUrl;
  public String bio;
  public long birthday;
  /**
   * Private, unlike most fields here, so it is filled only by readFromBinary or readFromJson and
   * seen from outside only through the writers and equals.
   */
  private String company;
  public String country;
  public long createTime;
  public String email;
  public String zipCode;
  public int gender;
  public String hobby;
  public String city;
  public long followers;
  public long following;
  public String job;
  public long likes;
  public long points;
  public String link;
  public String name;
  public String nickname;
  public String note;
  public String phone;
  public String province;
  public int rank;
  public int score;
  /**
   * Private like company. Field number 24, read under case 24 and written between status and
   * company.
   */
  private String school;
  public String signature;
  public String state;
  public int status;
  public int level;
  public String region;
  public String tag;
  public int type;
  public String website;
  public long updateTime;
  
  /**
   * Leaves every string null, every number 0 and all fourteen flags false. A fresh record
   * therefore writes zeros for all numbers and no strings.
   */
  public ProfileRecord() {}
  
  /**
   * Raises slot 11 for points. It takes no value, so a caller assigns points first, as both
   * readers do. Eight slots have such a setter; slots 0 to 5 are set directly by the readers.
   */
  public final void setPoints()
  {
    presence[11] = true;
  }
  
  /**
   * Raises slot 9, the status slot, after the reader has stored status.
   */
  public final void setStatus()
  {
    presence[9] = true;
  }
  
  /**
   * Raises slot 8, the age slot, after the reader has stored age.
   */
  public final void setAge()
  {
    presence[8] = true;
  }
  
  /**
   * Raises slot 12, the score slot.
   */
  public final void setScore()
  {
    presence[12] = true;
  }
  
  /**
   * Raises slot 6, the likes slot. It is the lowest slot that has a setter.
   */
  public final void setLikes()
  {
    presence[6] = true;
  }
  
  /**
   * Raises slot 13, the last slot in the fourteen-element array.
   */
  public final void setType()
  {
    presence[13] = true;
  }
  
  /**
   * Presence for a string means non-null. equals calls this on both records to decide whether city
   * must be compared.
   */
  private boolean isSetCity()
  {
    return city != null;
  }
  
  /**
   * Raises slot 7, the level slot.
   */
  public final void setLevel()
  {
    presence[7] = true;
  }
  
  /**
   * Raises slot 10, the rank slot.
   */
  public final void setRank()
  {
    presence[10] = true;
  }
  
  /**
   * Null and objects of other types give false. A ProfileRecord is passed to the private overload,
   * which compares the fields one by one.
   */
  @Override
  public final boolean equals(Object obj)
  {
    if (obj == null) {
      return false;
    }
    if ((obj instanceof ProfileRecord)) {
      return equals((ProfileRecord)obj);
    }
    return false;
  }
  
  @Override
  public final int hashCode()
  {
    // Every record hashes to 0, so any two records that equals treats as equal always share a
    // hash.
    return 0;
  }
  
  /**
   * True when note holds a string. equals uses it for the final string comparison.
   */
  private boolean isSetNote()
  {
    return note != null;
  }
  
  /**
   * Null test for website, used by equals.
   */
  private boolean isSetWebsite()
  {
    return website != null;
  }
  
  /**
   * Reads headers until one has type code 0, and chooses a case by field.version. A case reads
   * only when the type code is the one its FIELD_ constant carries (11 for readString, 8 for
   * readI32, 10 for readI64). Otherwise it skips the value. For example, version 21 with code 8
   * reads an int into age and raises slot 8, while version 21 with code 11 skips. Numbers the
   * switch does not know are skipped as well. A repeated number overwrites the earlier value, and
   * fields absent from the stream keep their current values and flags.
   */
  @Override
  public final void readFromBinary(Protocol protocol)
    throws ProtocolException
  {
    // Opens the struct before any header is read. It pairs with readStructEnd, which runs only
    // after the loop sees type code 0.
    protocol.readStructBegin();
    for (;;)
    {
      // The loop leaves on type code 0 before calling readFieldEnd, so that header is not closed
      // like the others.
      ProtectedString field = protocol.readFieldBegin();
      if (field.typeCode == 0) {
        break;
      }
      switch (field.version)
      {
      // Java matches case labels by value, so placing default first changes nothing. It runs only
      // for field numbers with no case below.
      default: 
        // Skipping consumes the value by its type code so that the next readFieldBegin starts on a
        // header and the stream stays aligned.
        ProtocolUtil.skip(protocol, field.typeCode);
        break;
      // Case labels are not in numeric order. Matching is by value, so their order here has no
      // effect on which branch runs.
      case 1: 
        if (field.typeCode == 11) {
          nickname = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 7: 
        if (field.typeCode == 11) {
          email = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 8: 
        if (field.typeCode == 11) {
          phone = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 9: 
        if (field.typeCode == 11) {
          address = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 10: 
        if (field.typeCode == 11) {
          zipCode = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 12: 
        if (field.typeCode == 11) {
          website = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 2: 
        if (field.typeCode == 8)
        {
          gender = protocol.readI32();
          // The slot is set only after readI32 returns. If the read throws, gender and slot 0 keep
          // whatever they held before.
          presence[0] = true;
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 16: 
        if (field.typeCode == 11) {
          signature = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      // likes is raised through setLikes rather than by writing slot 6 directly; the result is the
      // same.
      case 15: 
        if (field.typeCode == 10)
        {
          likes = protocol.readI64();
          setLikes();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 3: 
        if (field.typeCode == 11) {
          city = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 4: 
        if (field.typeCode == 11) {
          province = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 5: 
        // createTime needs type code 10, the code read with readI64, and raises slot 1 only on
        // that path.
        if (field.typeCode == 10)
        {
          createTime = protocol.readI64();
          presence[1] = true;
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 6: 
        if (field.typeCode == 10)
        {
          updateTime = protocol.readI64();
          presence[2] = true;
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 11: 
        if (field.typeCode == 10)
        {
          birthday = protocol.readI64();
          presence[3] = true;
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 13: 
        if (field.typeCode == 10)
        {
          followers = protocol.readI64();
          presence[4] = true;
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 14: 
        if (field.typeCode == 10)
        {
          following = protocol.readI64();
          presence[5] = true;
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 17: 
        if (field.typeCode == 11) {
          avatarUrl = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      // level reads an int under code 8 and raises slot 7 through setLevel.
      case 18: 
        if (field.typeCode == 8)
        {
          level = protocol.readI32();
          setLevel();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 19: 
        if (field.typeCode == 11) {
          region = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 20: 
        if (field.typeCode == 11) {
          country = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 21: 
        if (field.typeCode == 8)
        {
          age = protocol.readI32();
          setAge();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 22: 
        if (field.typeCode == 11) {
          hobby = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 23: 
        if (field.typeCode == 8)
        {
          status = protocol.readI32();
          setStatus();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      // school is private but assigned here like any other string. A type mismatch leaves its
      // earlier value in place.
      case 24: 
        if (field.typeCode == 11) {
          school = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 25: 
        if (field.typeCode == 11) {
          company = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 26: 
        if (field.typeCode == 8)
        {
          rank = protocol.readI32();
          setRank();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 27: 
        if (field.typeCode == 11) {
          job = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 28: 
        if (field.typeCode == 10)
        {
          points = protocol.readI64();
          setPoints();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 29: 
        if (field.typeCode == 11) {
          bio = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 30: 
        if (field.typeCode == 8)
        {
          score = protocol.readI32();
          setScore();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 31: 
        if (field.typeCode == 11) {
          tag = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      // type is the last number with a flag. It reads an int and raises slot 13.
      case 32: 
        if (field.typeCode == 8)
        {
          type = protocol.readI32();
          setType();
        }
        else
        {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 33: 
        if (field.typeCode == 11) {
          link = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      case 34: 
        if (field.typeCode == 11) {
          note = protocol.readString();
        } else {
          ProtocolUtil.skip(protocol, field.typeCode);
        }
        break;
      }
      // Closes every field, read or skipped, before the next header is read.
      protocol.readFieldEnd();
    }
    // Runs only after the terminating header, closing the readStructBegin above.
    protocol.readStructEnd();
  }
  
  /**
   * Reads each field whose key, FIELD_X.getValue(), is present. Missing keys leave the field and
   * its flag as they were. For int and long fields, org.json's optInt and optLong give 0 when the
   * value cannot be taken as a number, such as a JSON null. The flag is still raised in that case
   * because has() was true.
   */
  @Override
  public final void readFromJson(JSONObject json)
    throws ProtocolException
  {
    // Any exception raised in this block, from getValue() or from a JSON call, is rethrown as
    // ProtocolException. Fields assigned before the failure keep their new values, so the record
    // can end up partly updated.
    try
    {
      // Keys come from the same constants that writeToJson uses, so output from that method maps
      // each value back to the same field.
      if (json.has(FIELD_NICKNAME.getValue())) {
        nickname = json.optString(FIELD_NICKNAME.getValue());
      }
      if (json.has(FIELD_GENDER.getValue()))
      {
        gender = json.optInt(FIELD_GENDER.getValue());
        // gender has no setter, so slot 0 is written directly, as are slots 1 to 5 below.
        presence[0] = true;
      }
      if (json.has(FIELD_CITY.getValue())) {
        city = json.optString(FIELD_CITY.getValue());
      }
      if (json.has(FIELD_PROVINCE.getValue())) {
        province = json.optString(FIELD_PROVINCE.getValue());
      }
      if (json.has(FIELD_CREATE_TIME.getValue()))
      {
        createTime = json.optLong(FIELD_CREATE_TIME.getValue());
        presence[1] = true;
      }
      if (json.has(FIELD_UPDATE_TIME.getValue()))
      {
        updateTime = json.optLong(FIELD_UPDATE_TIME.getValue());
        presence[2] = true;
      }
      if (json.has(FIELD_EMAIL.getValue())) {
        email = json.optString(FIELD_EMAIL.getValue());
      }
      if (json.has(FIELD_PHONE.getValue())) {
        phone = json.optString(FIELD_PHONE.getValue());
      }
      if (json.has(FIELD_ADDRESS.getValue())) {
        address = json.optString(FIELD_ADDRESS.getValue());
      }
      if (json.has(FIELD_ZIP_CODE.getValue())) {
        zipCode = json.optString(FIELD_ZIP_CODE.getValue());
      }
      if (json.has(FIELD_BIRTHDAY.getValue()))
      {
        birthday = json.optLong(FIELD_BIRTHDAY.getValue());
        presence[3] = true;
      }
      if (json.has(FIELD_WEBSITE.getValue())) {
        website = json.optString(FIELD_WEBSITE.getValue());
      }
      if (json.has(FIELD_FOLLOWERS.getValue()))
      {
        followers = json.optLong(FIELD_FOLLOWERS.getValue());
        presence[4] = true;
      }
      if (json.has(FIELD_FOLLOWING.getValue()))
      {
        following = json.optLong(FIELD_FOLLOWING.getValue());
        presence[5] = true;
      }
      if (json.has(FIELD_LIKES.getValue()))
      {
        likes = json.optLong(FIELD_LIKES.getValue());
        // Same effect as writing slot 6 directly.
        setLikes();
      }
      if (json.has(FIELD_SIGNATURE.getValue())) {
        signature = json.optString(FIELD_SIGNATURE.getValue());
      }
      if (json.has(FIELD_AVATAR_URL.getValue())) {
        avatarUrl = json.optString(FIELD_AVATAR_URL.getValue());
      }
      if (json.has(FIELD_LEVEL.getValue()))
      {
        level = json.optInt(FIELD_LEVEL.getValue());
        setLevel();
      }
      if (json.has(FIELD_REGION.getValue())) {
        region = json.optString(FIELD_REGION.getValue());
      }
      if (json.has(FIELD_COUNTRY.getValue())) {
        country = json.optString(FIELD_COUNTRY.getValue());
      }
      if (json.has(FIELD_AGE.getValue()))
      {
        age = json.optInt(FIELD_AGE.getValue());
        setAge();
      }
      if (json.has(FIELD_HOBBY.getValue())) {
        hobby = json.optString(FIELD_HOBBY.getValue());
      }
      if (json.has(FIELD_STATUS.getValue()))
      {
        status = json.optInt(FIELD_STATUS.getValue());
        setStatus();
      }
      if (json.has(FIELD_SCHOOL.getValue())) {
        // school is filled here only when its key is present. An absent key leaves the earlier
        // value, including null.
        school = json.optString(FIELD_SCHOOL.getValue());
      }
      if (json.has(FIELD_COMPANY.getValue())) {
        company = json.optString(FIELD_COMPANY.getValue());
      }
      if (json.has(FIELD_RANK.getValue()))
      {
        rank = json.optInt(FIELD_RANK.getValue());
        setRank();
      }
      if (json.has(FIELD_JOB.getValue())) {
        job = json.optString(FIELD_JOB.getValue());
      }
      if (json.has(FIELD_POINTS.getValue()))
      {
        points = json.optLong(FIELD_POINTS.getValue());
        setPoints();
      }
      if (json.has(FIELD_BIO.getValue())) {
        bio = json.optString(FIELD_BIO.getValue());
      }
      if (json.has(FIELD_SCORE.getValue()))
      {
        score = json.optInt(FIELD_SCORE.getValue());
        setScore();
      }
      if (json.has(FIELD_TAG.getValue())) {
        tag = json.optString(FIELD_TAG.getValue());
      }
      if (json.has(FIELD_TYPE.getValue()))
      {
        type = json.optInt(FIELD_TYPE.getValue());
        setType();
      }
      if (json.has(FIELD_LINK.getValue())) {
        link = json.optString(FIELD_LINK.getValue());
      }
      if (json.has(FIELD_NOTE.getValue())) {
        note = json.optString(FIELD_NOTE.getValue());
      }
      // Reached only when every present key was read without an exception.
      return;
    }
    catch (Exception e)
    {
      throw new ProtocolException(e);
    }
  }
  
  /**
   * Writes the fields in ascending field number, 1 (nickname) through 34 (note). Each field is
   * wrapped in writeFieldBegin and writeFieldEnd, all inside one writeStructBegin/writeStructEnd
   * pair. The FIELD_ constant handed to writeFieldBegin carries the number and type code that
   * readFromBinary expects for that field.
   */
  @Override
  public final void writeToBinary(Protocol protocol)
    throws ProtocolException
  {
    protocol.writeStructBegin();
    // A null string gets no header at all, so readFromBinary sees nothing for it and the reading
    // record keeps its own value.
    if (nickname != null)
    {
      protocol.writeFieldBegin(FIELD_NICKNAME);
      protocol.writeString(nickname);
      protocol.writeFieldEnd();
    }
    // Numbers are written whether or not their presence flag is set. A gender that was never read
    // goes out as 0.
    protocol.writeFieldBegin(FIELD_GENDER);
    protocol.writeI32(gender);
    protocol.writeFieldEnd();
    if (city != null)
    {
      protocol.writeFieldBegin(FIELD_CITY);
      protocol.writeString(city);
      protocol.writeFieldEnd();
    }
    if (province != null)
    {
      protocol.writeFieldBegin(FIELD_PROVINCE);
      protocol.writeString(province);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_CREATE_TIME);
    protocol.writeI64(createTime);
    protocol.writeFieldEnd();
    protocol.writeFieldBegin(FIELD_UPDATE_TIME);
    protocol.writeI64(updateTime);
    protocol.writeFieldEnd();
    if (email != null)
    {
      protocol.writeFieldBegin(FIELD_EMAIL);
      protocol.writeString(email);
      protocol.writeFieldEnd();
    }
    if (phone != null)
    {
      protocol.writeFieldBegin(FIELD_PHONE);
      protocol.writeString(phone);
      protocol.writeFieldEnd();
    }
    if (address != null)
    {
      protocol.writeFieldBegin(FIELD_ADDRESS);
      protocol.writeString(address);
      protocol.writeFieldEnd();
    }
    if (zipCode != null)
    {
      protocol.writeFieldBegin(FIELD_ZIP_CODE);
      protocol.writeString(zipCode);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_BIRTHDAY);
    protocol.writeI64(birthday);
    protocol.writeFieldEnd();
    if (website != null)
    {
      protocol.writeFieldBegin(FIELD_WEBSITE);
      protocol.writeString(website);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_FOLLOWERS);
    protocol.writeI64(followers);
    protocol.writeFieldEnd();
    protocol.writeFieldBegin(FIELD_FOLLOWING);
    protocol.writeI64(following);
    protocol.writeFieldEnd();
    protocol.writeFieldBegin(FIELD_LIKES);
    protocol.writeI64(likes);
    protocol.writeFieldEnd();
    if (signature != null)
    {
      protocol.writeFieldBegin(FIELD_SIGNATURE);
      protocol.writeString(signature);
      protocol.writeFieldEnd();
    }
    if (avatarUrl != null)
    {
      protocol.writeFieldBegin(FIELD_AVATAR_URL);
      protocol.writeString(avatarUrl);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_LEVEL);
    protocol.writeI32(level);
    protocol.writeFieldEnd();
    if (region != null)
    {
      protocol.writeFieldBegin(FIELD_REGION);
      protocol.writeString(region);
      protocol.writeFieldEnd();
    }
    if (country != null)
    {
      protocol.writeFieldBegin(FIELD_COUNTRY);
      protocol.writeString(country);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_AGE);
    protocol.writeI32(age);
    protocol.writeFieldEnd();
    if (hobby != null)
    {
      protocol.writeFieldBegin(FIELD_HOBBY);
      protocol.writeString(hobby);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_STATUS);
    protocol.writeI32(status);
    protocol.writeFieldEnd();
    if (school != null)
    {
      protocol.writeFieldBegin(FIELD_SCHOOL);
      protocol.writeString(school);
      protocol.writeFieldEnd();
    }
    if (company != null)
    {
      protocol.writeFieldBegin(FIELD_COMPANY);
      protocol.writeString(company);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_RANK);
    protocol.writeI32(rank);
    protocol.writeFieldEnd();
    if (job != null)
    {
      protocol.writeFieldBegin(FIELD_JOB);
      protocol.writeString(job);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_POINTS);
    protocol.writeI64(points);
    protocol.writeFieldEnd();
    if (bio != null)
    {
      protocol.writeFieldBegin(FIELD_BIO);
      protocol.writeString(bio);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_SCORE);
    protocol.writeI32(score);
    protocol.writeFieldEnd();
    if (tag != null)
    {
      protocol.writeFieldBegin(FIELD_TAG);
      protocol.writeString(tag);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_TYPE);
    protocol.writeI32(type);
    protocol.writeFieldEnd();
    if (link != null)
    {
      protocol.writeFieldBegin(FIELD_LINK);
      protocol.writeString(link);
      protocol.writeFieldEnd();
    }
    if (note != null)
    {
      protocol.writeFieldBegin(FIELD_NOTE);
      protocol.writeString(note);
      protocol.writeFieldEnd();
    }
    // Closes the struct. It pairs with writeStructBegin at the top.
    protocol.writeStructEnd();
  }
  
  /**
   * Null test for school, needed because equals compares even the private fields.
   */
  private boolean isSetSchool()
  {
    return school != null;
  }
  
  /**
   * Compares fields in field-number order and returns false at the first difference. For strings,
   * both null counts as equal, exactly one null counts as unequal, and otherwise String.equals
   * decides. Numbers compare by value and ignore the presence flags. So a record read with gender
   * 0 equals a fresh record whose gender was never read, provided the other fields also match.
   */
  private boolean equals(ProfileRecord other)
  {
    if (other == null) {
      return false;
    }
    // Reused for every string field. They hold meaning only inside the block that has just
    // assigned them.
    boolean thisSet;
    boolean otherSet;
    // Entered only when at least one side holds a nickname. When both are null, the comparison
    // moves straight to gender.
    if ((isSetNickname()) || (other.isSetNickname()))
    {
      thisSet = isSetNickname();
      otherSet = other.isSetNickname();
      if ((thisSet) || (otherSet))
      {
        // Exactly one side is null here, so the records differ. Past this test both are non-null,
        // so the equals call below never runs on a null receiver.
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!nickname.equals(other.nickname)) {
          return false;
        }
      }
    }
    // Numbers compare directly. A difference of any size, including between 0 and an unread value,
    // returns false.
    if (gender != other.gender) {
      return false;
    }
    if ((isSetCity()) || (other.isSetCity()))
    {
      thisSet = isSetCity();
      otherSet = other.isSetCity();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!city.equals(other.city)) {
          return false;
        }
      }
    }
    if ((isSetProvince()) || (other.isSetProvince()))
    {
      thisSet = isSetProvince();
      otherSet = other.isSetProvince();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!province.equals(other.province)) {
          return false;
        }
      }
    }
    if (createTime != other.createTime) {
      return false;
    }
    if (updateTime != other.updateTime) {
      return false;
    }
    if ((isSetEmail()) || (other.isSetEmail()))
    {
      thisSet = isSetEmail();
      otherSet = other.isSetEmail();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!email.equals(other.email)) {
          return false;
        }
      }
    }
    if ((isSetPhone()) || (other.isSetPhone()))
    {
      thisSet = isSetPhone();
      otherSet = other.isSetPhone();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!phone.equals(other.phone)) {
          return false;
        }
      }
    }
    if ((isSetAddress()) || (other.isSetAddress()))
    {
      thisSet = isSetAddress();
      otherSet = other.isSetAddress();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!address.equals(other.address)) {
          return false;
        }
      }
    }
    if ((isSetZipCode()) || (other.isSetZipCode()))
    {
      thisSet = isSetZipCode();
      otherSet = other.isSetZipCode();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!zipCode.equals(other.zipCode)) {
          return false;
        }
      }
    }
    if (birthday != other.birthday) {
      return false;
    }
    if ((isSetWebsite()) || (other.isSetWebsite()))
    {
      thisSet = isSetWebsite();
      otherSet = other.isSetWebsite();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!website.equals(other.website)) {
          return false;
        }
      }
    }
    if (followers != other.followers) {
      return false;
    }
    if (following != other.following) {
      return false;
    }
    if (likes != other.likes) {
      return false;
    }
    if ((isSetSignature()) || (other.isSetSignature()))
    {
      thisSet = isSetSignature();
      otherSet = other.isSetSignature();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!signature.equals(other.signature)) {
          return false;
        }
      }
    }
    if ((isSetAvatarUrl()) || (other.isSetAvatarUrl()))
    {
      thisSet = isSetAvatarUrl();
      otherSet = other.isSetAvatarUrl();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!avatarUrl.equals(other.avatarUrl)) {
          return false;
        }
      }
    }
    if (level != other.level) {
      return false;
    }
    if ((isSetRegion()) || (other.isSetRegion()))
    {
      thisSet = isSetRegion();
      otherSet = other.isSetRegion();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!region.equals(other.region)) {
          return false;
        }
      }
    }
    if ((isSetCountry()) || (other.isSetCountry()))
    {
      thisSet = isSetCountry();
      otherSet = other.isSetCountry();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!country.equals(other.country)) {
          return false;
        }
      }
    }
    if (age != other.age) {
      return false;
    }
    if ((isSetHobby()) || (other.isSetHobby()))
    {
      thisSet = isSetHobby();
      otherSet = other.isSetHobby();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!hobby.equals(other.hobby)) {
          return false;
        }
      }
    }
    if (status != other.status) {
      return false;
    }
    // school and company are compared like the public strings, so private fields affect equality
    // as well.
    if ((isSetSchool()) || (other.isSetSchool()))
    {
      thisSet = isSetSchool();
      otherSet = other.isSetSchool();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!school.equals(other.school)) {
          return false;
        }
      }
    }
    if ((isSetCompany()) || (other.isSetCompany()))
    {
      thisSet = isSetCompany();
      otherSet = other.isSetCompany();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!company.equals(other.company)) {
          return false;
        }
      }
    }
    if (rank != other.rank) {
      return false;
    }
    if ((isSetJob()) || (other.isSetJob()))
    {
      thisSet = isSetJob();
      otherSet = other.isSetJob();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!job.equals(other.job)) {
          return false;
        }
      }
    }
    if (points != other.points) {
      return false;
    }
    if ((isSetBio()) || (other.isSetBio()))
    {
      thisSet = isSetBio();
      otherSet = other.isSetBio();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!bio.equals(other.bio)) {
          return false;
        }
      }
    }
    if (score != other.score) {
      return false;
    }
    if ((isSetTag()) || (other.isSetTag()))
    {
      thisSet = isSetTag();
      otherSet = other.isSetTag();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!tag.equals(other.tag)) {
          return false;
        }
      }
    }
    if (type != other.type) {
      return false;
    }
    if ((isSetLink()) || (other.isSetLink()))
    {
      thisSet = isSetLink();
      otherSet = other.isSetLink();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!link.equals(other.link)) {
          return false;
        }
      }
    }
    if ((isSetNote()) || (other.isSetNote()))
    {
      thisSet = isSetNote();
      otherSet = other.isSetNote();
      if ((thisSet) || (otherSet))
      {
        if ((!thisSet) || (!otherSet)) {
          return false;
        }
        if (!note.equals(other.note)) {
          return false;
        }
      }
    }
    // Reached only when all thirty-four fields matched.
    return true;
  }
  
  /**
   * Null test for link, used by equals.
   */
  private boolean isSetLink()
  {
    return link != null;
  }
  
  private boolean isSetProvince()
  {
    return province != null;
  }
  
  private boolean isSetCompany()
  {
    return company != null;
  }
  
  private boolean isSetEmail()
  {
    return email != null;
  }
  
  private boolean isSetAddress()
  {
    return address != null;
  }
  
  private boolean isSetJob()
  {
    return job != null;
  }
  
  private boolean isSetHobby()
  {
    return hobby != null;
  }
  
  /**
   * Null test for zipCode, used by equals.
   */
  private boolean isSetZipCode()
  {
    return zipCode != null;
  }
  
  /**
   * Puts keys in the same order as writeToBinary. Strings are put only when non-null; numbers are
   * always put, boxed as Integer or Long. put replaces any key of the same name already in json,
   * and other keys are left alone. Every write of json happens in this method, while the caller
   * owns json.
   */
  @Override
  public final void writeToJson(JSONObject json)
    throws ProtocolException
  {
    try
    {
      // The local copy is passed to put. A null nickname puts no key, so readFromJson later leaves
      // nickname unchanged.
      if (nickname != null)
      {
        String value = nickname;
        json.put(FIELD_NICKNAME.getValue(), value);
      }
      // intValue and longValue are reused for each int or long field in turn. Each put receives
      // the box made just before it.
      Integer intValue = Integer.valueOf(gender);
      json.put(FIELD_GENDER.getValue(), intValue);
      if (city != null)
      {
        String value = city;
        json.put(FIELD_CITY.getValue(), value);
      }
      if (province != null)
      {
        String value = province;
        json.put(FIELD_PROVINCE.getValue(), value);
      }
      // Both time fields are written even when zero. After a JSON round trip, slots 1 and 2 are
      // raised even for a fresh record.
      Long longValue = Long.valueOf(createTime);
      json.put(FIELD_CREATE_TIME.getValue(), longValue);
      longValue = Long.valueOf(updateTime);
      json.put(FIELD_UPDATE_TIME.getValue(), longValue);
      if (email != null)
      {
        String value = email;
        json.put(FIELD_EMAIL.getValue(), value);
      }
      if (phone != null)
      {
        String value = phone;
        json.put(FIELD_PHONE.getValue(), value);
      }
      if (address != null)
      {
        String value = address;
        json.put(FIELD_ADDRESS.getValue(), value);
      }
      if (zipCode != null)
      {
        String value = zipCode;
        json.put(FIELD_ZIP_CODE.getValue(), value);
      }
      longValue = Long.valueOf(birthday);
      json.put(FIELD_BIRTHDAY.getValue(), longValue);
      if (website != null)
      {
        String value = website;
        json.put(FIELD_WEBSITE.getValue(), value);
      }
      longValue = Long.valueOf(followers);
      json.put(FIELD_FOLLOWERS.getValue(), longValue);
      longValue = Long.valueOf(following);
      json.put(FIELD_FOLLOWING.getValue(), longValue);
      longValue = Long.valueOf(likes);
      json.put(FIELD_LIKES.getValue(), longValue);
      if (signature != null)
      {
        String value = signature;
        json.put(FIELD_SIGNATURE.getValue(), value);
      }
      if (avatarUrl != null)
      {
        String value = avatarUrl;
        json.put(FIELD_AVATAR_URL.getValue(), value);
      }
      intValue = Integer.valueOf(level);
      json.put(FIELD_LEVEL.getValue(), intValue);
      if (region != null)
      {
        String value = region;
        json.put(FIELD_REGION.getValue(), value);
      }
      if (country != null)
      {
        String value = country;
        json.put(FIELD_COUNTRY.getValue(), value);
      }
      intValue = Integer.valueOf(age);
      json.put(FIELD_AGE.getValue(), intValue);
      if (hobby != null)
      {
        String value = hobby;
        json.put(FIELD_HOBBY.getValue(), value);
      }
      intValue = Integer.valueOf(status);
      json.put(FIELD_STATUS.getValue(), intValue);
      if (school != null)
      {
        String value = school;
        json.put(FIELD_SCHOOL.getValue(), value);
      }
      if (company != null)
      {
        String value = company;
        json.put(FIELD_COMPANY.getValue(), value);
      }
      intValue = Integer.valueOf(rank);
      json.put(FIELD_RANK.getValue(), intValue);
      if (job != null)
      {
        String value = job;
        json.put(FIELD_JOB.getValue(), value);
      }
      longValue = Long.valueOf(points);
      json.put(FIELD_POINTS.getValue(), longValue);
      if (bio != null)
      {
        String value = bio;
        json.put(FIELD_BIO.getValue(), value);
      }
      intValue = Integer.valueOf(score);
      json.put(FIELD_SCORE.getValue(), intValue);
      if (tag != null)
      {
        String value = tag;
        json.put(FIELD_TAG.getValue(), value);
      }
      intValue = Integer.valueOf(type);
      json.put(FIELD_TYPE.getValue(), intValue);
      if (link != null)
      {
        String value = link;
        json.put(FIELD_LINK.getValue(), value);
      }
      if (note != null)
      {
        String value = note;
        json.put(FIELD_NOTE.getValue(), value);
      }
      // Reached only after every put succeeded.
      return;
    }
    catch (Exception e)
    {
      // Wraps any failure from put or getValue. Keys already put before the failure stay in json.
      throw new ProtocolException(e);
    }
  }
  
  private boolean isSetCountry()
  {
    return country != null;
  }
  
  private boolean isSetBio()
  {
    return bio != null;
  }
  
  private boolean isSetRegion()
  {
    return region != null;
  }
  
  private boolean isSetAvatarUrl()
  {
    return avatarUrl != null;
  }
  
  private boolean isSetSignature()
  {
    return signature != null;
  }
  
  private boolean isSetTag()
  {
    return tag != null;
  }
  
  private boolean isSetPhone()
  {
    return phone != null;
  }
  
  private boolean isSetNickname()
  {
    return nickname != null;
  }
  
  /**
   * Each constant carries a type code and a field number. The byte equals the type code
   * readFromBinary requires for this field (8 for age) and the short equals its case label (21).
   * getValue() on the constant gives the JSON key used by both JSON methods.
   */
  public static final ProtectedString FIELD_AGE = new ProtectedString("22901DE194D162431B337648FA2B5B4E", (byte)8, (short)21, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_ADDRESS = new ProtectedString("F26B7AC1E191C1144023552D76340D93858E1ABC0A93B1A0DF4132981A217993", (byte)11, (short)9, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_AVATAR_URL = new ProtectedString("0D44A1DCAD02AB84301644F5D3250EC7", (byte)11, (short)17, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_BIO = new ProtectedString("69BA064EE10EB696ED3A202633156431", (byte)11, (short)29, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_BIRTHDAY = new ProtectedString("99E632EE5225CE0325E571E289723E42", (byte)10, (short)11, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_CITY = new ProtectedString("9DD658A9BD91FD668AD7C5F9408545F5", (byte)11, (short)3, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_COMPANY = new ProtectedString("5C4A9AF9CFBFBD91ADCC604CEB917D61C8B556CE00C788EF693E7CC75DC7AB81", (byte)11, (short)25, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_COUNTRY = new ProtectedString("70D77C19A1C35BDB94F9CB6DF34AD6CE", (byte)11, (short)20, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_CREATE_TIME = new ProtectedString("B233A47D3B749CE98D5AFB74CC382F41", (byte)10, (short)5, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_EMAIL = new ProtectedString("23206C13E9B0488787B19BC911ECBBF7", (byte)11, (short)7, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_FOLLOWERS = new ProtectedString("E61D58569CB8632D04B3EB482FBACA12", (byte)10, (short)13, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_FOLLOWING = new ProtectedString("C6B03CB4168EBC888DB6387A0F6DE0A1", (byte)10, (short)14, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_GENDER = new ProtectedString("9B94DCCFB50263A159FFCCC8C385EAA6", (byte)8, (short)2, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_HOBBY = new ProtectedString("9D3B2C01D5A42E2090A4006DC85EE792", (byte)11, (short)22, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_JOB = new ProtectedString("F740CB08BE4D75A92E4C2304FBCD4A36", (byte)11, (short)27, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_LEVEL = new ProtectedString("22F2B7F66B39091F90A18C298926AC19", (byte)8, (short)18, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_LIKES = new ProtectedString("9DFE72240DC8D6006981748FC1854023", (byte)10, (short)15, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_LINK = new ProtectedString("8FCA10401B0EA018E614D5E6A38EBDA0", (byte)11, (short)33, FieldDefaults.getInstance());
  /**
   * Field number 1, the lowest, so both writers put nickname first.
   */
  public static final ProtectedString FIELD_NICKNAME = new ProtectedString("9DE8E8834CCC1BDD0CA634881E4CD523", (byte)11, (short)1, FieldDefaults.getInstance());
  /**
   * Field number 34, the highest, so both writers put note last.
   */
  public static final ProtectedString FIELD_NOTE = new ProtectedString("555151FC5BEB840A5614DDF6B7E8FD67", (byte)11, (short)34, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_PHONE = new ProtectedString("E2055FC6848D11BCEE86D7A39DA226E1", (byte)11, (short)8, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_POINTS = new ProtectedString("17E1EFCBCAC15881BE8B44093A4E0575", (byte)10, (short)28, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_PROVINCE = new ProtectedString("6FFB451A9C7009DEEE8634C667506A76", (byte)11, (short)4, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_RANK = new ProtectedString("231C8E0265F7019B85C74D4B1DB71C38", (byte)8, (short)26, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_REGION = new ProtectedString("6E4F463D7D17B75F3002B4740D052F20", (byte)11, (short)19, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_SCHOOL = new ProtectedString("12833BE20F60A82611A8A40BBFB0FBB3", (byte)11, (short)24, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_SCORE = new ProtectedString("D7747CFD649AF70840AC8ABBE8BC3080", (byte)8, (short)30, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_SIGNATURE = new ProtectedString("7FD86AA94FEB8E801DCD7891A632DFDB", (byte)11, (short)16, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_STATUS = new ProtectedString("211D670A9A28275DD1342D2472BC9F13", (byte)8, (short)23, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_TAG = new ProtectedString("430AE8D6A73A751FFE0C382EB078B45B", (byte)11, (short)31, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_TYPE = new ProtectedString("7CE4B637D3D7C335014476421EFFB41C", (byte)8, (short)32, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_UPDATE_TIME = new ProtectedString("542269F3122D4DD824A2AB9035FCB7FD", (byte)10, (short)6, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_WEBSITE = new ProtectedString("17B2EEE2CA22ADE535049CB7D6096475", (byte)11, (short)12, FieldDefaults.getInstance());
  public static final ProtectedString FIELD_ZIP_CODE = new ProtectedString("22D2A1F5702DD169ACC508FBE3215696", (byte)11, (short)10, FieldDefaults.getInstance());
}
