/*
 * Declares an empty login view model with no fields or methods.
 */
package ru.jalnezo.simedpatientcommon.profile.login;

public class LoginViewModel {
}
