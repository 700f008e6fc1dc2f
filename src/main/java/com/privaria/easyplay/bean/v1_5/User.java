package com.privaria.easyplay.bean.v1_5;

import java.io.Serializable;

/**
 * A game-centre account: sent by registerUser and updateUserInfo, returned by getUserInfo. Travels
 * through the game-service transport by Java serialization.
 */
public class User implements Serializable {

    /** The login name (the user centre's "userid"). */
    private String name;

    private String password;

    private String nickName;

    /** 0 male, 1 female, null not given. */
    private Integer sex;

    private String email;

    private String phone;

    /** The account's points balance. */
    private Integer money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getMoney() {
        return money;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }
}
