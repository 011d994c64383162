/*
 * Holds five string fields for one area entry, namely name, ip_port, org_id, parentid and
 * party_url, with a toString that prints all five.
 */
package com.Garmelix.EZhiXue.bean;

public class Area {
    public String name;
    public String ip_port;
    public String org_id;
    public String parentid;
    public String party_url;

    @Override
    public String toString() {
        return "Area{" +
                "name='" + name + '\'' +
                ", ip_port='" + ip_port + '\'' +
                ", org_id='" + org_id + '\'' +
                ", parentid='" + parentid + '\'' +
                ", party_url='" + party_url + '\'' +
                '}';
    }
}
