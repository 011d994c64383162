// Campus-server stand-in: routes of the morning/noon inspection (晨检巡检): a student's absence or illness
// record (single, batch, edit, delete, lists and search), a class's full-attendance report, the picker of
// a class's students with today's check and leave state, the statistics and their drill-downs, the
// reminder to a class that has not reported, and the three notices (a student's leave, the daily
// summary, the disease alert). check_type "0" is 晨检 and "1" 午检; the current one follows the server's
// clock (before noon 晨检) as the app's does. Dates are kept as ms; seed records give them as
// "<field>_daysAgo" (0 = today), turned into ms when first read.
package com.Garmelix.EZhiXue.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class MicRoutes implements CampusServer.Routes {

    private static final String MC = "/mobileCampus/";
    private static final String SICK = "sick_leave";
    private static final String COMPASSIONATE = "compassionate_leave";

    @Override
    public void add(CampusServer s) {
        s.on(MC + "inspection/inspectionType", req -> CampusServer.ok("rst", copies(req.store().all("inspectionTypes"))));
        s.on(MC + "disease/diseaseType", req -> CampusServer.ok("rst", copies(req.store().all("diseaseTypes"))));
        s.on(MC + "totleAttendance/dictType", Route.list("dictionaries").where("type"));

        // the record lists show check_type as its name (晨检/午检), which the edit form maps back to its code
        s.on(MC + "inspection/inspectionList", req -> page(req, named(find(req, "inspections", r ->
                is(r, "check_type", req.get("check_type")) && is(r, "grade_id", req.get("gradeId"))
                        && is(r, "class_id", req.get("classId")) && str(r.get("studentName")).contains(str(req.get("studentName")))
                        && onDate(r, req.get("queryDate"))))));
        s.on(MC + "inspection/inspectionPersonalList", req -> page(req, named(find(req, "inspections", r -> is(r, "create_user", req.userId())))));
        s.on(MC + "inspection/add", MicRoutes::add);
        s.on(MC + "disease/inspectionSubmit", MicRoutes::submitAll);
        s.on(MC + "inspection/modify", MicRoutes::modify);
        s.on(MC + "inspection/inspectionDelete", Route.delete("inspections").mine("create_user")
                .then((req, recs, reply) -> reply.put("msg", "删除成功")));
        s.on(MC + "disease/classStudentInfo", MicRoutes::classStudents);
        // the single-add form picks its student on ClassStudentActivity: a class's students
        s.shared(MC + "assessment/studentList", Route.list("students").where("class_id").then((req, recs, reply) -> {
            for (Map<String, Object> st : recs) {
                st.put("student_name", st.get("name"));
                st.put("sex", st.get("gender"));
            }
        }));

        s.on(MC + "inspection/inspectionFull", MicRoutes::fullAttendance);
        s.on(MC + "inspection/inspectionFullList", req -> page(req, find(req, "inspectionFulls", r ->
                is(r, "grade_id", req.get("gradeId")) && is(r, "class_id", req.get("classId")))));

        s.on(MC + "disease/inspectionStatistics", MicRoutes::statistics);
        s.on(MC + "disease/timesInfo", MicRoutes::studentTimes);
        s.on(MC + "disease/timsInspectionInfo", req -> page(req, named(find(req, "inspections", r -> inRange(req, r)
                && is(r, "student_id", req.get("student_id")) && !str(r.get("symptom")).isEmpty()))));
        s.on(MC + "disease/inspectionFullInfo", req -> page(req, find(req, "inspectionFulls", r -> inRange(req, r)
                && is(r, "grade_id", req.get("grade_id")) && is(r, "class_id", req.get("class_id")))));
        s.on(MC + "disease/inspectionNoRecordInfo", MicRoutes::notReported);
        s.on(MC + "inspection/remind", MicRoutes::remind);

        // the notices: a student's leave; the daily summary, every class's report of that day and check
        // type; the disease alert, which replies one object: the alert and the students it counts
        s.decorate("studentLeaves", (req, recs, reply) -> dates(recs.get(0)));
        s.decorate("micDailies", (req, recs, reply) -> daily(req.store(), dates(recs.get(0))));
        s.decorate("micAlerts", (req, recs, reply) -> reply.put("rst", alert(req.store(), dates(recs.get(0)))));
    }

    // ---------------- records ----------------

    /** One student's record from the single-add form (multipart: fields and pictures). */
    private static Map<String, Object> add(CampusServer.Request req) throws Exception {
        Map<String, Object> student = req.store().get("students", req.get("studentId"));
        if (student == null) {
            return CampusServer.fail("请选择学生");
        }
        long date = ms(req.get("checkDate"));
        if (checked(req.store(), req.get("studentId"), req.get("check_type"), date)) {
            return CampusServer.fail("该学生本次晨午检已添加");
        }
        Map<String, Object> rec = record(req, student, req.get("check_type"), date, req.get("inspection_type"), req.get("symptom"));
        rec.put("medical_unit", req.get("medicalUnit"));
        rec.put("diagnostic_result", req.get("diagnosticResult"));
        rec.put("return_date", req.get("returnDate") == null ? null : String.valueOf(ms(req.get("returnDate"))));
        rec.put("contact_phone", req.get("contact_phone"));
        rec.put("remark", req.get("remark"));
        person(rec, req.get("gender"), req.get("age"));
        rec.put("enclosure", files(req, null));
        req.store().insert("inspections", rec);
        return CampusServer.ok("msg", "添加成功");
    }

    /** The picked students of the batch screens, as the JSON list of the app's records. */
    private static Map<String, Object> submitAll(CampusServer.Request req) {
        List<Map<String, Object>> mics = new Gson().fromJson(req.get("jsonArrStr"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        if (mics == null || mics.isEmpty()) {
            return CampusServer.fail("无可添加学生");
        }
        for (Map<String, Object> m : mics) {
            Map<String, Object> student = req.store().get("students", str(m.get("student_id")));
            if (student == null || str(m.get("inspection_type")).isEmpty()) {
                return CampusServer.fail("请选择" + str(m.get("studentName")) + "的缺席类型");
            }
        }
        for (Map<String, Object> m : mics) {
            Map<String, Object> student = req.store().get("students", str(m.get("student_id")));
            long date = ms(str(m.get("check_date")));
            if (checked(req.store(), str(m.get("student_id")), str(m.get("check_type")), date)) {
                continue;
            }
            Map<String, Object> rec = record(req, student, str(m.get("check_type")), date, str(m.get("inspection_type")), str(m.get("symptom")));
            rec.put("medical_unit", m.get("medical_unit"));
            rec.put("remark", m.get("remark"));
            rec.put("contact_phone", m.get("contact_phone"));
            person(rec, (String) m.get("gender"), (String) m.get("age"));
            req.store().insert("inspections", rec);
        }
        return CampusServer.ok("msg", "提交成功");
    }

    /** Edits the caller's record: its texts, return date, and pictures removed (enclosureDel) or added (files). */
    private static Map<String, Object> modify(CampusServer.Request req) throws Exception {
        Map<String, Object> rec = req.store().get("inspections", req.get("id"));
        if (rec == null) {
            return CampusServer.fail("记录不存在");
        }
        if (!is(rec, "create_user", req.userId())) {
            return CampusServer.fail("无权操作");
        }
        String[][] fields = {{"medicalUnit", "medical_unit"}, {"diagnosticResult", "diagnostic_result"},
                {"contact_phone", "contact_phone"}, {"remark", "remark"}, {"check_type", "check_type"}};
        for (String[] f : fields) {
            if (req.get(f[0]) != null) {
                rec.put(f[1], req.get(f[0]));
            }
        }
        if (req.get("returnDate") != null) {
            rec.put("return_date", String.valueOf(ms(req.get("returnDate"))));
        }
        person(rec, req.get("gender"), req.get("age"));
        rec.put("check_typeName", "0".equals(rec.get("check_type")) ? "晨检" : "午检");
        List<String> kept = new ArrayList<>();
        for (String url : str(rec.get("enclosure")).split(",")) {
            if (!url.isEmpty() && !("," + str(req.get("enclosureDel")) + ",").contains("," + url + ",")) {
                kept.add(url);
            }
        }
        rec.put("enclosure", files(req, String.join(",", kept)));
        return CampusServer.ok("msg", "编辑成功");
    }

    private static Map<String, Object> record(CampusServer.Request req, Map<String, Object> student, String checkType,
                                              long date, String type, String symptom) {
        Store st = req.store();
        Map<String, Object> cls = st.get("classes", str(student.get("class_id")));
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("student_id", student.get("id"));
        rec.put("studentName", student.get("name"));
        rec.put("sex", student.get("gender"));
        rec.put("age", student.get("age"));
        rec.put("studentPhoto", student.get("photo"));
        rec.put("grade_id", cls.get("grade_id"));
        rec.put("class_id", cls.get("id"));
        rec.put("gradeName", cls.get("grade_name"));
        rec.put("className", str(cls.get("class_name")).replace(str(cls.get("grade_name")), ""));
        rec.put("check_type", checkType);
        rec.put("check_typeName", "0".equals(checkType) ? "晨检" : "午检");
        rec.put("check_date", String.valueOf(date));
        Map<String, Object> t = st.find("inspectionTypes", "code", type);
        rec.put("inspection_type", type);
        rec.put("inspection_typeName", t == null ? type : t.get("name"));
        if (symptom != null && !symptom.isEmpty() && SICK.equals(type)) {
            Map<String, Object> d = st.find("diseaseTypes", "diseaseType", symptom);
            rec.put("symptom", symptom);
            rec.put("symptomName", d == null ? symptom : d.get("name"));
        }
        rec.put("create_user", req.userId());
        rec.put("create_userName", req.user.get("name"));
        rec.put("create_time", String.valueOf(System.currentTimeMillis()));
        return rec;
    }

    /** The sex and age the teacher gave also go on the student. */
    private static void person(Map<String, Object> rec, String gender, String age) {
        if (gender != null && !gender.isEmpty()) {
            rec.put("sex", gender);
        }
        if (age != null && !age.isEmpty()) {
            rec.put("age", age);
        }
    }

    /** The uploaded pictures (field "files") appended to the kept URLs. */
    private static String files(CampusServer.Request req, String kept) {
        StringBuilder urls = new StringBuilder(kept == null ? "" : kept);
        for (CampusServer.Upload up : req.files.getOrDefault("files", Collections.emptyList())) {
            urls.append(urls.length() == 0 ? "" : ",").append(req.server.saveFile(req, up));
        }
        return urls.toString();
    }

    private static boolean checked(Store st, String studentId, String checkType, long date) {
        for (Map<String, Object> r : all(st, "inspections")) {
            if (is(r, "student_id", studentId) && is(r, "check_type", checkType) && day(ms(r.get("check_date"))).equals(day(date))) {
                return true;
            }
        }
        return false;
    }

    // ---------------- the class's students for the pickers ----------------

    /** Students of the class (or school) with their check of this half-day and a leave covering now. */
    private static Map<String, Object> classStudents(CampusServer.Request req) {
        Store st = req.store();
        String checkType = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "0" : "1";
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rst = new ArrayList<>();
        for (Map<String, Object> cls : st.all("classes")) {
            if (!is(cls, "grade_id", req.get("grade_id")) || !is(cls, "id", req.get("class_id"))) {
                continue;
            }
            for (Map<String, Object> s : st.all("students")) {
                if (!is(s, "class_id", str(cls.get("id")))) {
                    continue;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("student_id", s.get("id"));
                r.put("student_name", s.get("name"));
                r.put("photo", s.get("photo"));
                r.put("age", s.get("age"));
                r.put("gender", s.get("gender"));
                r.put("gradeId", cls.get("grade_id"));
                r.put("classId", cls.get("id"));
                r.put("gradeName", cls.get("grade_name"));
                r.put("className", str(cls.get("class_name")).replace(str(cls.get("grade_name")), ""));
                r.put("inspectionFlag", "0");
                for (Map<String, Object> i : all(st, "inspections")) {
                    if (is(i, "student_id", str(s.get("id"))) && is(i, "check_type", checkType) && day(ms(i.get("check_date"))).equals(day(now))) {
                        r.put("inspectionFlag", "1");
                        r.put("inspectionId", i.get("id"));
                        for (String f : new String[]{"inspection_type", "inspection_typeName", "symptom", "symptomName", "check_type",
                                "check_typeName", "medical_unit", "diagnostic_result", "contact_phone"}) {
                            r.put(f, i.get(f));
                        }
                    }
                }
                r.put("leaveFlag", "0");
                for (Map<String, Object> l : all(st, "studentLeaves")) {
                    if (is(l, "student_id", str(s.get("id"))) && ms(l.get("start_time")) <= now && now <= ms(l.get("end_time"))) {
                        r.put("leaveFlag", "1");
                        r.put("leaveId", l.get("id"));
                        for (String f : new String[]{"leaveType", "leaveTypeName", "disease_type", "disease_typeName", "reason",
                                "status", "url", "start_time", "end_time", "return_date", "is_infection"}) {
                            r.put(f, l.get(f));
                        }
                    }
                }
                rst.add(r);
            }
        }
        return CampusServer.ok("rst", rst);
    }

    // ---------------- full attendance ----------------

    /** A class with nobody absent at this check: refused when the class has reported it today. */
    private static Map<String, Object> fullAttendance(CampusServer.Request req) {
        Store st = req.store();
        Map<String, Object> cls = st.get("classes", req.get("classId"));
        if (cls == null) {
            return CampusServer.fail("请选择班级");
        }
        long now = System.currentTimeMillis();
        if (reported(st, req.get("classId"), req.get("checkType"), day(now))) {
            return CampusServer.fail(cls.get("class_name") + "本次晨午检已上报");
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("grade_id", cls.get("grade_id"));
        rec.put("class_id", cls.get("id"));
        rec.put("gradeName", cls.get("grade_name"));
        rec.put("className", str(cls.get("class_name")).replace(str(cls.get("grade_name")), ""));
        rec.put("check_type", req.get("checkType"));
        rec.put("check_typeName", "0".equals(req.get("checkType")) ? "晨检" : "午检");
        rec.put("check_date", String.valueOf(now));
        rec.put("create_user", req.userId());
        rec.put("create_userName", req.user.get("name"));
        rec.put("create_time", String.valueOf(now));
        st.insert("inspectionFulls", rec);
        return CampusServer.ok("msg", "上报成功");
    }

    /** Whether the class has any record or a full-attendance report of this check on that day. */
    private static boolean reported(Store st, String classId, String checkType, String day) {
        for (String coll : new String[]{"inspections", "inspectionFulls"}) {
            for (Map<String, Object> r : all(st, coll)) {
                if (is(r, "class_id", classId) && is(r, "check_type", checkType) && day(ms(r.get("check_date"))).equals(day)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------- statistics ----------------

    private static Map<String, Object> statistics(CampusServer.Request req) {
        Store st = req.store();
        List<Map<String, Object>> recs = find(req, "inspections", r -> inRange(req, r));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("inspectionTypeStatistics", countBy(recs, "inspection_type", "inspectionType", "inspection_typeName", "inspectionTypeName"));
        List<Map<String, Object>> sick = new ArrayList<>();
        for (Map<String, Object> r : recs) {
            if (!str(r.get("symptom")).isEmpty()) {
                sick.add(r);
            }
        }
        out.put("symptomStatistics", countBy(sick, "symptom", "symptom", "symptomName", "symptomName"));
        out.put("gradeStatistics", byGrade(st, c -> count(sick, c)));
        List<Map<String, Object>> fulls = find(req, "inspectionFulls", r -> inRange(req, r));
        out.put("inspectionFullStatistics", byGrade(st, c -> count(fulls, c)));
        out.put("notReportedStatistics", byGrade(st, c -> missing(req, c).size()));
        List<Map<String, Object>> rst = new ArrayList<>();
        rst.add(out);
        return CampusServer.ok("rst", rst);
    }

    private interface ClassCount {
        int of(Map<String, Object> cls);
    }

    /** Per grade: the sum over its classes, and the classes with a count. */
    private static List<Map<String, Object>> byGrade(Store st, ClassCount counter) {
        List<Map<String, Object>> grades = new ArrayList<>();
        for (Map<String, Object> g : st.all("grades")) {
            int total = 0;
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> c : st.all("classes")) {
                if (is(c, "grade_id", str(g.get("id")))) {
                    int n = counter.of(c);
                    total += n;
                    if (n > 0) {
                        Map<String, Object> one = new LinkedHashMap<>();
                        one.put("gradeName", g.get("grade_name"));
                        one.put("className", str(c.get("class_name")).replace(str(g.get("grade_name")), ""));
                        one.put("count", String.valueOf(n));
                        one.put("grade_id", g.get("id"));
                        one.put("class_id", c.get("id"));
                        one.put("classId", c.get("id"));
                        classes.add(one);
                    }
                }
            }
            Map<String, Object> grade = new LinkedHashMap<>();
            grade.put("grade_id", g.get("id"));
            grade.put("grade_name", g.get("grade_name"));
            grade.put("count", String.valueOf(total));
            grade.put("classList", classes);
            grades.add(grade);
        }
        return grades;
    }

    private static List<Map<String, Object>> countBy(List<Map<String, Object>> recs, String key, String keyOut, String name, String nameOut) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> r : recs) {
            Map<String, Object> g = groups.computeIfAbsent(str(r.get(key)), k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put(keyOut, k);
                m.put(nameOut, r.get(name));
                m.put("count", "0");
                return m;
            });
            g.put("count", String.valueOf(Integer.parseInt(str(g.get("count"))) + 1));
        }
        return new ArrayList<>(groups.values());
    }

    private static int count(List<Map<String, Object>> recs, Map<String, Object> cls) {
        int n = 0;
        for (Map<String, Object> r : recs) {
            if (is(r, "class_id", str(cls.get("id")))) {
                n++;
            }
        }
        return n;
    }

    /** A class's students with records of a symptom in the range, and how many each. */
    private static Map<String, Object> studentTimes(CampusServer.Request req) {
        Map<String, Map<String, Object>> students = new LinkedHashMap<>();
        for (Map<String, Object> r : find(req, "inspections", r -> inRange(req, r) && is(r, "class_id", req.get("class_id"))
                && !str(r.get("symptom")).isEmpty())) {
            Map<String, Object> s = students.computeIfAbsent(str(r.get("student_id")), k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("student_id", k);
                m.put("student_name", r.get("studentName"));
                m.put("count", "0");
                return m;
            });
            s.put("count", String.valueOf(Integer.parseInt(str(s.get("count"))) + 1));
        }
        return CampusServer.ok("rst", new ArrayList<>(students.values()));
    }

    /** The days and checks of the range on which a class reported nothing. */
    private static Map<String, Object> notReported(CampusServer.Request req) {
        Map<String, Object> cls = req.store().get("classes", req.get("class_id"));
        return page(req, cls == null ? new ArrayList<>() : missing(req, cls));
    }

    private static List<Map<String, Object>> missing(CampusServer.Request req, Map<String, Object> cls) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] types = "-1".equals(req.get("checkType")) ? new String[]{"0", "1"} : new String[]{req.get("checkType")};
        for (long d = ms(req.get("startDate")); d <= ms(req.get("endDate")); d += 24L * 3600 * 1000) {
            for (String t : types) {
                if (!reported(req.store(), str(cls.get("id")), t, day(d))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("type", t);
                    m.put("dateString", day(d));
                    out.add(m);
                }
            }
        }
        return out;
    }

    // ---------------- reminder and notices ----------------

    /** Reminds the class's head teacher (a home-feed message opening the class's check screen). */
    private static Map<String, Object> remind(CampusServer.Request req) {
        Store st = req.store();
        Map<String, Object> cls = st.get("classes", req.get("classId"));
        if (cls == null) {
            return CampusServer.fail("班级不存在");
        }
        String check = "0".equals(req.get("checkType")) ? "晨检" : "午检";
        Map<String, Object> p = st.push(str(cls.get("master_id")), req.user, "请及时上报" + cls.get("class_name") + "今日" + check + "情况",
                "BTMorningNoonCheckClassActivity", "23", null, null);
        p.put("img_name", "chenjianxunjian");
        return CampusServer.ok("msg", "提醒成功");
    }

    /** The daily summary of one check: per class its students, leaves and whether it reported. */
    private static void daily(Store st, Map<String, Object> rec) {
        String day = day(ms(rec.get("createDate")));
        String type = str(rec.get("checkType"));
        List<Map<String, Object>> info = new ArrayList<>();
        int reported = 0, total = 0, actual = 0, compassionate = 0, sick = 0;
        for (Map<String, Object> c : st.all("classes")) {
            int n = 0, cn = 0, sn = 0;
            for (Map<String, Object> s : st.all("students")) {
                n += is(s, "class_id", str(c.get("id"))) ? 1 : 0;
            }
            for (Map<String, Object> r : all(st, "inspections")) {
                if (is(r, "class_id", str(c.get("id"))) && is(r, "check_type", type) && day(ms(r.get("check_date"))).equals(day)) {
                    cn += COMPASSIONATE.equals(r.get("inspection_type")) ? 1 : 0;
                    sn += SICK.equals(r.get("inspection_type")) ? 1 : 0;
                }
            }
            boolean done = reported(st, str(c.get("id")), type, day);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gradeId", c.get("grade_id"));
            m.put("gradeName", c.get("grade_name"));
            m.put("classId", c.get("id"));
            m.put("className", str(c.get("class_name")).replace(str(c.get("grade_name")), ""));
            m.put("count", String.valueOf(n));
            m.put("actualCount", String.valueOf(n - cn - sn));
            m.put("compassionateCount", String.valueOf(cn));
            m.put("sickCount", String.valueOf(sn));
            m.put("isReported", done ? "1" : "0");
            info.add(m);
            reported += done ? 1 : 0;
            total += n;
            actual += n - cn - sn;
            compassionate += cn;
            sick += sn;
        }
        rec.put("infoList", info);
        rec.put("classCount", String.valueOf(info.size()));
        rec.put("reportedCount", String.valueOf(reported));
        rec.put("unReportedCount", String.valueOf(info.size() - reported));
        rec.put("total", String.valueOf(total));
        rec.put("actualTotalCount", String.valueOf(actual));
        rec.put("compassionateTotalCount", String.valueOf(compassionate));
        rec.put("sickTotalCount", String.valueOf(sick));
    }

    /** The alert over its last "days" days: the students with the symptom (in the class, or the school at level 1). */
    private static Map<String, Object> alert(Store st, Map<String, Object> rec) {
        long end = ms(rec.get("createDate"));
        long start = end - Long.parseLong(str(rec.get("days"))) * 24 * 3600 * 1000;
        List<Map<String, Object>> students = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> r : all(st, "inspections")) {
            long d = ms(r.get("check_date"));
            if (is(r, "symptom", str(rec.get("symptom"))) && d >= start && d <= end && !seen.contains(str(r.get("student_id")))
                    && ("1".equals(rec.get("warmLevel")) || is(r, "class_id", str(rec.get("class_id"))))) {
                seen.add(str(r.get("student_id")));
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("studentName", r.get("studentName"));
                s.put("sex", r.get("sex"));
                s.put("gradeName", r.get("gradeName"));
                s.put("className", r.get("className"));
                students.add(s);
            }
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("symptomName", rec.get("symptomName"));
        message.put("warmLevel", rec.get("warmLevel"));
        message.put("warmNum", rec.get("warmNum"));
        message.put("num", String.valueOf(students.size()));
        message.put("startTime", day(start));
        message.put("endTime", day(end));
        message.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end));
        Map<String, Object> rst = new LinkedHashMap<>();
        rst.put("messageInfo", message);
        rst.put("studentInfo", students);
        return rst;
    }

    // ---------------- helpers ----------------

    /** The records of a collection, seed dates turned into ms first. */
    private static List<Map<String, Object>> all(Store st, String coll) {
        for (Map<String, Object> r : st.all(coll)) {
            dates(r);
        }
        return st.all(coll);
    }

    /** A seed date "<field>_daysAgo": n becomes <field> = now less n days, in ms. */
    private static Map<String, Object> dates(Map<String, Object> r) {
        for (String k : new ArrayList<>(r.keySet())) {
            if (k.endsWith("_daysAgo")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(str(r.remove(k))));
                r.put(k.substring(0, k.length() - 8), String.valueOf(c.getTimeInMillis()));
            }
        }
        return r;
    }

    private static List<Map<String, Object>> find(CampusServer.Request req, String coll, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : all(req.store(), coll)) {
            if (p.test(r)) {
                out.add(Route.copy(r));
            }
        }
        return out;
    }

    private static List<Map<String, Object>> named(List<Map<String, Object>> recs) {
        for (Map<String, Object> r : recs) {
            r.put("check_type", r.get("check_typeName"));
        }
        return recs;
    }

    private static List<Map<String, Object>> copies(List<Map<String, Object>> recs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : recs) {
            out.add(Route.copy(r));
        }
        return out;
    }

    /** Newest first, paged by pageIndex (from 1) and pageSize. */
    private static Map<String, Object> page(CampusServer.Request req, List<Map<String, Object>> recs) {
        Collections.reverse(recs);
        int n = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(recs.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * n);
        return CampusServer.ok("rst", new ArrayList<>(recs.subList(from, Math.min(recs.size(), from + n))));
    }

    /** The field equals the value, or no value (null, empty, "-1" for all) was asked for. */
    private static boolean is(Map<String, Object> r, String field, String value) {
        return value == null || value.isEmpty() || "-1".equals(value) || value.equals(str(r.get(field)));
    }

    /** A record in the request's startDate..endDate (days) of its checkType. */
    private static boolean inRange(CampusServer.Request req, Map<String, Object> r) {
        String d = day(ms(r.get("check_date")));
        return d.compareTo(str(req.get("startDate"))) >= 0 && d.compareTo(str(req.get("endDate"))) <= 0
                && is(r, "check_type", req.get("checkType"));
    }

    /** The check is on the queried day (yyyy-MM-dd, queryType "2") or in the month (yyyy-MM, "1"). */
    private static boolean onDate(Map<String, Object> r, String date) {
        return date == null || date.isEmpty() || day(ms(r.get("check_date"))).startsWith(date);
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(ms);
    }

    /** ms of a stored time (ms text) or of a date the app typed ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"). */
    private static long ms(Object v) {
        String s = str(v);
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
