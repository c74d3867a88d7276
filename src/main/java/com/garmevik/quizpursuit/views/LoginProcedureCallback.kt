package com.garmevik.quizpursuit.views

/**
 * Gives the listeners of the login procedure (ForgotPasswordClickListener) their LoginActivity.
 */
class LoginProcedureCallback(val activity: LoginActivity)
