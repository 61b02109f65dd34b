package com.didi.drouter.router;

/**
 * Stand-in for DRouter's route handler under its plain name.
 */
public interface IRouterHandler {

    void handle(Request request, Result result);
}
