/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * A request for input tips: the keyword and, optionally, the city it is kept to.
 */
package com.amap.api.services.help;

public class InputtipsQuery
{
    private final String keyword;
    private final String city;
    private boolean cityLimit;

    public InputtipsQuery(String keyword, String city)
    {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit)
    {
        this.cityLimit = cityLimit;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public String getCity()
    {
        return city;
    }

    public boolean getCityLimit()
    {
        return cityLimit;
    }
}
