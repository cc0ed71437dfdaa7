/*
 * Stand-in for the maker's "teacher online" SDK com.soldador.teacheronline (not built here): the
 * parameters of its main page.
 */
package com.soldador.teacheronline.jump;

public class JumpDoMainActivityBuilder {
    String userId;

    public JumpDoMainActivityBuilder setUserId(String userId) { this.userId = userId; return this; }
}
