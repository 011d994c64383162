package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * Teachers grouped under a grade or a teaching-and-research group.
 */
public class GroupTeacher {
    public String id;
    public String name;
    public List<Teacher> teachers;
}
