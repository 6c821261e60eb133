package cn.evledex.calendar.net.model.request.defaultCalendar;
