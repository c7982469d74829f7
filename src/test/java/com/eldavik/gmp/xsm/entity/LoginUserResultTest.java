/*
 * Parses one login with fastjson, including a student with a child, and checks two things.
 * toString must leave out the pay password and the token. Java serialization must round-trip the
 * nested student list and the token.
 */
package com.eldavik.gmp.xsm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class LoginUserResultTest {

    private final LoginUserResult user = JSON.parseObject("{\"nickName\":\"Li\",\"payPassword\":\"pw123456\",\"token\":\"tk-9f3a\","
            + "\"student\":[{\"name\":\"Ann\",\"children\":[{\"name\":\"Bo\"}]}]}", LoginUserResult.class);

    @Test
    public void printingALoginShowsNeitherThePayPasswordNorTheToken() {
        String printed = user.toString();
        // The printed text is passed as the failure message, so a failing run shows what leaked.
        assertFalse(printed, printed.contains("pw123456") || printed.contains("tk-9f3a"));
    }

    @Test
    public void aLoginWithStudentsIsStoredAndReadBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip needs LoginUserResult and its nested student types to be Serializable, or
        // writeObject throws NotSerializableException.
        new ObjectOutputStream(bytes).writeObject(user);
        LoginUserResult back = (LoginUserResult) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Bo", back.getStudent().get(0).getChildren().get(0).getName());
        assertEquals("tk-9f3a", back.getToken());
    }
}
