/*
 * Carries one answer as a status, a message and an untyped data payload. Only the success factory
 * sets anything, so message and data stay null until a caller sets them.
 */
package com.sylarix.drow.dto;

/**
 * 表示服务端或插件的一次应答：status、message、data。
 **/
public class ResponseDto {

    private String status;
    private String message;
    private Object data;

    /**
     * Builds an answer whose status is "1", the value the tests read as success; message and data
     * are left null.
     */
    public static ResponseDto getSuccessResponse() {
        ResponseDto responseDto = new ResponseDto();
        responseDto.setStatus("1");
        return responseDto;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
