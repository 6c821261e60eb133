package cn.cj.pe.activity;

/**
 * Form in which a message body is taken out of a message: plain text or HTML.
 */
public enum ContentFormat {
    TEXT,
    HTML
}
