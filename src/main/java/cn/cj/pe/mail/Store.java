package cn.cj.pe.mail;

public abstract class Store {
}
