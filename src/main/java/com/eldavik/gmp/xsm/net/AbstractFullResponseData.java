/*
 * Response holder that passes the whole raw JSON string to the subclass's translateToObject and
 * keeps the result. Status is always true and the message always empty, whatever the content. Data
 * stays null until toObjectFromJson runs.
 */
package com.eldavik.gmp.xsm.net;

public abstract class AbstractFullResponseData<T> implements ResponseData<T> {

    private T data = null;

    @Override
    public void toObjectFromJson( String result_json_string ) {
        data = translateToObject(result_json_string);
    }

    @Override
    public T getResultData( ) {
        return data;
    }

    @Override
    public String getResultMessage( ) {
        return "";
    }

    @Override
    public boolean getResultStatus( ) {
        return true;
    }

    /**
     * 将 json转化为 实体类T
     *
     * @param json
     * @return
     */
    protected abstract T translateToObject(String json);
}
